package main.opalyer.network.OrgOkhttp.WebFac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orange.player.MyApplication;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import main.box.logical.LSign;
import main.opalyer.Root.OrgLog.OrgLogCollector;
import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.utils.OrgConfigPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebSettings;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private HttpServer http;
    private String url;
    private volatile int status = 200;
    private volatile String body = "{\"status\":1,\"msg\":\"ok\"}";
    private volatile String method;
    private volatile String uri;
    private volatile String sent;
    private volatile Headers headers;
    private volatile int port;

    @Before
    public void serve() throws Exception {
        OrgConfigPath.PathBase = MyApplication.appContext.getCacheDir().getPath();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            port = exchange.getRemoteAddress().getPort();
            sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
        url = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/api";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Runs an asynchronous call; gives the result on success, "failed" on failure. */
    private static <T> Object await(Consumer<OrgWebOnListener<T>> call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        call.accept(new OrgWebOnListener<T>() {
            @Override
            public void onSuccess(T r) {
                result[0] = r;
                done.countDown();
            }

            @Override
            public void onFailed(T r) {
                result[0] = "failed";
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private void assertSignedHeaders(OrgWebBase web, String param) {
        assertEquals(web.getSign(param), headers.getFirst("x-sign"));
        assertEquals("androidAlone", headers.getFirst("x-env"));
        assertNotNull(headers.getFirst("x-ts"));
        assertNotNull(headers.getFirst("x-skey"));
        assertTrue(headers.getFirst("User-Agent").chars().allMatch(c -> c > 0x1f && c < 0x7f));
    }

    @Test
    public void getCallsSendSignedRequestsAndReadTheReply() throws Exception {
        OrgWebGet get = (OrgWebGet) new DefaultHttp().createGet().url(url).setParam(params("b", "2", "a", "x y"));
        assertEquals(body, get.getResultSynBeString());
        assertEquals("GET", method);
        assertEquals("/api?a=x%20y&b=2", uri);
        assertSignedHeaders(get, "a=x y&b=2");
        assertTrue(get.getResultSyn().isSuccess());
        assertEquals("/api?a=x+y&b=2", uri);
        assertEquals(200, get.getOkHttpResponse().code());
        assertTrue(((DResult) await(get::execute)).isSuccess());
        assertEquals(body, await(get::executeGetS));
        status = 500;
        assertNull(get.getResultSynBeString());
        assertEquals("failed", await(get::execute));
        assertEquals("failed", await(get::executeGetS));
    }

    @Test
    public void postCallsSendAFormWithExpressOnTheAddress() throws Exception {
        OrgWebPostEncrypt post = (OrgWebPostEncrypt) new DefaultHttp().createPostEncrypt()
                .url(url).setExpress("alone=android").setParam(params("k", "x y"));
        assertEquals(body, post.getResultSynBeString());
        assertEquals("POST", method);
        assertEquals("/api?alone=android", uri);
        assertEquals("k=x%20y", sent);
        assertSignedHeaders(post, "k=x y");
        assertTrue(post.getResultSyn().isSuccess());
        assertEquals(200, post.getOkHttpResponse().code());
        assertTrue(((DResult) await(post::execute)).isSuccess());
        assertEquals(body, await(post::executeGetS));
        status = 404;
        assertNull(post.getResultSynBeString());
        assertEquals("failed", await(post::execute));
    }

    @Test
    public void orgWebStaticCallsReachTheServer() throws Exception {
        assertTrue(OrgWeb.getSyn(url).isSuccess());
        assertTrue(OrgWeb.getSyn(url, params("k", "v")).isSuccess());
        assertEquals("/api?/k=v", uri);
        assertTrue(OrgWeb.postSyn(url, params("k", "x y")).isSuccess());
        assertEquals("k=x+y", sent);
        assertTrue(OrgWeb.postSyn(url, "raw text").isSuccess());
        assertEquals("raw text", sent);
        assertArrayEquals(body.getBytes(StandardCharsets.UTF_8), OrgWeb.downFile(url));
        assertTrue(OrgWeb.uploadFile(url, new byte[]{1, 2, 3}));
        assertEquals(3, sent.length());
        status = 404;
        assertNull(OrgWeb.getSyn(url));
        int connection = port;
        // the refused reply freed its connection for the next call
        assertNull(OrgWeb.postSyn(url, "raw text"));
        assertEquals(connection, port);
        assertNull(OrgWeb.downFile(url));
        assertFalse(OrgWeb.uploadFile(url, new byte[]{1}));
    }

    @Test
    public void paramsAreJoinedEncodedOrRaw() throws Exception {
        assertEquals("k=x+y%26z", OrgWeb.hashMap2UrlPs(params("k", "x y&z"), true));
        assertEquals("k=x y&z", OrgWeb.hashMap2UrlPs(params("k", "x y&z"), false));
        assertEquals("", OrgWeb.hashMap2UrlPs(params(), true));
    }

    @Test
    public void theSignIsSortedSaltedLowerCaseMd5() {
        OrgWebGet get = new OrgWebGet();
        assertEquals(LSign.getFileMD5("a=1&b=2" + UrlParam.getAndroidSalt()), get.getSign("b=2&a=1"));
        assertEquals(get.getSign("a=1&b=2"), get.getSign("b=2&a=1"));
        assertTrue(get.getSign("a=1").matches("[0-9a-f]{32}"));
    }

    @Test
    public void theCacheKeyLeavesOutTsNtAndSkey() {
        OrgWebGet get = new OrgWebGet();
        get.writeCache("http://h/a?x=1&ts=123&nt=4&skey=abc", "kept");
        assertEquals("kept", get.readUrlOnlyCache("http://h/a?x=1&ts=999&nt=7&skey=zz"));
        assertNull(get.readUrlOnlyCache("http://h/a?x=2&ts=123&nt=4&skey=abc"));
    }

    @Test
    public void aBodyFetchedOnlineIsServedOfflineAndAfterAFailure() throws Exception {
        OrgWebGet get = (OrgWebGet) new DefaultHttp().createGet().url(url).setParam(params("q", "1", "ts", "5"));
        String first = body;
        assertEquals(first, get.getResultSynBeString());
        body = "{\"status\":0}";
        ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(first, get.getResultSynBeString());
        assertTrue(get.getResultSyn().isSuccess());
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals(body, get.getResultSynBeString());
        http.stop(0);
        assertEquals(body, get.getResultSynBeString());
    }

    @Test
    public void theUserAgentIsPlainAscii() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla 橙光 é\t");
        assertEquals("Mozilla chengguang \\u00e9\\u0009", new OrgWebGet().getUserAgent());
    }

    @Test
    public void errorLogsAreKeptUntilTheyAreUploaded() throws Exception {
        OrgConfigPath.FeedBack = url;
        OrgLogCollector collector = OrgLogCollector.NewInstance();
        File dir = new File(collector.Path);
        collector.dealLog("crash one");
        assertTrue(AppStart.waitFor(() -> "content=crash+one".equals(sent) && dir.list().length == 0));
        status = 500;
        collector.dealLog("crash two");
        assertTrue(AppStart.waitFor(() -> "content=crash+two".equals(sent)));
        Thread.sleep(200);
        assertEquals(1, dir.list().length);
        status = 200;
        sent = null;
        collector.dealAllLog();
        assertTrue(AppStart.waitFor(() -> "content=crash+two%0A".equals(sent) && dir.list().length == 0));
        assertTrue(dir.delete());
        collector.addwriteFileSdcard("note");
        collector.addwriteFileSdcard("more");
        File[] notes = dir.listFiles();
        assertEquals(1, notes.length);
        assertTrue(new String(Files.readAllBytes(notes[0].toPath()), StandardCharsets.UTF_8).matches("note\\*+\nmore\\*+\n"));
    }
}
