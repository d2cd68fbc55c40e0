/*
 * Performs GET requests for the OrgWebBase builder in blocking and callback forms. Each request
 * path first checks that both url and the parameter map are set; otherwise it returns without a
 * request. When both are set, it rebuilds the client and appends the parameter string to the URL.
 * When offline, it answers from the stored cache. Otherwise it sends a request signed over the
 * same parameter string and stores a successful body in the cache. getResultSynBeString builds its
 * query without URL-encoding, while the other three encode values.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;
import main.opalyer.rbrs.utils.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 访问
 */
public class OrgWebGet extends OrgWebBase {
    private String TAG = OrgWebGet.class.getSimpleName();

    public OrgWebGet() {
        super();
    }

    @Override
    public ImpOrgWebBase url(String url) {
        return super.url(url);
    }

    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap) {
        return super.setParam(hashMap);
    }

    @Override
    public ImpOrgWebBase setExpress(String express) {
        return super.setExpress(express);
    }

    @Override
    public ImpOrgWebBase setTimeout(int timeout) {
        return super.setTimeout(timeout);
    }

    /**
     * 返回字符串
     * 阻塞式
     *
     * @throws Exception
     */
    @Override
    public String getResultSynBeString() throws Exception {
        // Result: "" when url or parameters are missing, null on a non-2xx status, or the cached
        // body when the call throws. It is otherwise the response body.
        String rs = "";
        if (url != null && hashMap != null) {
            setTimeout();
            // Values go into the URL unencoded, unlike the other three methods. For example, {q="a
            // b"} gives "q=a b" here but "q=a+b" there. The signature and cache key use this same
            // string.
            String param = OrgWeb.hashMap2UrlPs(hashMap, false);
            String urlAll = String.format("%s?%s", url, param);

            rs = readUrlCache(urlAll);
            if (StringUtils.isEmpty(rs)) {
                try {
                    // The signature is computed over exactly the parameter string placed in the
                    // URL, so they match.
                    Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(urlAll), getSign(param)).build();

                    Call call = client.newCall(request);
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        rs = response.body().string();
                        writeCache(urlAll, rs);
                    } else {
                        rs = null;
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After any exception it falls back to the cache, even when online. The result
                    // can then be empty if nothing was stored.
                    rs = readUrlOnlyCache(urlAll);
                }
            }
        }
        return rs;
    }

    @Override
    public DResult getResultSyn() throws Exception {
        // Returns null when url or parameters are missing, on a non-2xx status, or when neither
        // the network nor the cache gives a body.
        DResult dr = null;
        if (url != null && hashMap != null) {
            setTimeout();
            String param = OrgWeb.hashMap2UrlPs(hashMap, true);
            String urlAll = String.format("%s?%s", url, param);

            String rs = readUrlCache(urlAll);
            if (!StringUtils.isEmpty(rs)) {
                Gson _gson = new Gson();
                dr = _gson.fromJson(rs, DResult.class);
            } else {
                try {
                    Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(urlAll), getSign(param)).build();
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        String resultGet = response.body().string();
                        Gson _gson = new Gson();
                        dr = _gson.fromJson(resultGet, DResult.class);
                        writeCache(urlAll, resultGet);
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rs = readUrlOnlyCache(urlAll);
                    if (!TextUtils.isEmpty(rs)) {
                        Gson _gson = new Gson();
                        dr = _gson.fromJson(rs, DResult.class);
                    }
                }
            }
        }
        return dr;
    }

    @Override
    public void execute(OrgWebOnListener<DResult> listener) {
        try {
            if (url != null && hashMap != null) {
                setTimeout();
                String param = OrgWeb.hashMap2UrlPs(hashMap, true);
                final String urlAll = String.format("%s?%s", url, param);

                final String rs = readUrlCache(urlAll);
                if (!StringUtils.isEmpty(rs)) {
                    Gson _gson = new Gson();
                    DResult dr = _gson.fromJson(rs, DResult.class);
                    listener.onSuccess(dr);
                } else {

                    Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(urlAll), getSign(param)).build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            listener.onFailed(null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String resultGet = response.body().string();
                                Gson _gson = new Gson();
                                // The raw body is cached before parsing, so the entry is stored
                                // even if Gson then fails.
                                writeCache(urlAll, resultGet);
                                DResult dr = _gson.fromJson(resultGet, DResult.class);
                                listener.onSuccess(dr);
                            } else {
                                response.close();
                                listener.onFailed(null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void executeGetS(OrgWebOnListener<String> listener) {
        try {
            if (url != null && hashMap != null) {
                setTimeout();
                // Same flow as execute but hands back the raw body string instead of a parsed
                // DResult.
                final String param = OrgWeb.hashMap2UrlPs(hashMap, true);
                final String urlAll = String.format("%s?%s", url, param);

                final String rs = readUrlCache(urlAll);
                if (!StringUtils.isEmpty(rs)) {
                    listener.onSuccess(rs);
                } else {
                    Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(urlAll), getSign(param)).build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            listener.onFailed(null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                final String resultGet = response.body().string();
                                writeCache(urlAll, resultGet);
                                listener.onSuccess(resultGet);
                            } else {
                                response.close();
                                listener.onFailed(null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回okhttp 底层Response，流式处理
     * 阻塞式
     * 返回null,视为访问失败
     */
    @Override
    public Response getOkHttpResponse() throws Exception {
        // Returns null when url or parameters are missing, or when offline with a cached entry,
        // since cached text is never wrapped in a Response. A non-2xx response is returned as is.
        // The caller owns the returned response and must close it.
        Response response = null;
        if (url != null && hashMap != null) {
            setTimeout();
            String param = OrgWeb.hashMap2UrlPs(hashMap, true);
            String urlAll = String.format("%s?%s", url, param);

            final String rs = readUrlCache(urlAll);
            if (StringUtils.isEmpty(rs)) {
                Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(urlAll), getSign(param)).build();
                Call call = client.newCall(request);
                response = call.execute();
            }
        }
        return response;
    }
}
