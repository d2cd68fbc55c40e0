/*
 * Sends a form POST built from hashMap, with express appended as the query string when set, a
 * header from getSign and the base class's cache control. The blocking methods return the body or
 * a Gson-parsed DResult, and the asynchronous ones pass the same to an OrgWebOnListener on
 * OkHttp's callback thread. Both url and hashMap must be non-null, or no request is made.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POST 访问：参数放表单，express 拼在地址后，不缓存
 */
public class OrgWebPostEncrypt extends OrgWebBase {

    public OrgWebPostEncrypt() {
        super();
    }

    private Call newCall() throws Exception {
        setTimeout();
        FormBody.Builder body = new FormBody.Builder();
        for (String key : hashMap.keySet()) {
            body.add(key, hashMap.get(key));
        }
        // For example, url "/a" with express "x=1" gives "/a?x=1"; a null or empty express leaves
        // url unchanged.
        String urlAll = TextUtils.isEmpty(express) ? url : String.format("%s?%s", url, express);
        // The header value comes from getSign applied to hashMap2UrlPs(hashMap, false), built from
        // the same parameters that go in the body.
        Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(urlAll),
                getSign(OrgWeb.hashMap2UrlPs(hashMap, false))).post(body.build()).build();
        return client.newCall(request);
    }

    /**
     * 阻塞式；没有地址或参数时返回 ""，非 2xx 返回 null
     */
    @Override
    public String getResultSynBeString() throws Exception {
        if (url == null || hashMap == null) {
            return "";
        }
        // try-with-resources closes the response after the body is read. A non-2xx status returns
        // null, while a missing url or parameter map returns "".
        try (Response response = newCall().execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        }
    }

    @Override
    public DResult getResultSyn() throws Exception {
        String rs = getResultSynBeString();
        // Both null and "" map to null, so this method cannot tell a failed status from a missing
        // url.
        return TextUtils.isEmpty(rs) ? null : new Gson().fromJson(rs, DResult.class);
    }

    @Override
    public void execute(OrgWebOnListener<DResult> listener) {
        enqueue(listener, true);
    }

    @Override
    public void executeGetS(OrgWebOnListener<String> listener) {
        enqueue(listener, false);
    }

    private void enqueue(final OrgWebOnListener listener, final boolean asResult) {
        try {
            // If url or hashMap is null, or building the call throws, the listener is never
            // called.
            if (url != null && hashMap != null) {
                newCall().enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String rs = response.body().string();
                            // body().string() reads and closes the body; asResult chooses a
                            // DResult parse for execute or the raw text for executeGetS.
                            listener.onSuccess(asResult ? new Gson().fromJson(rs, DResult.class) : rs);
                        } else {
                            response.close();
                            listener.onFailed(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response getOkHttpResponse() throws Exception {
        // The caller owns the returned Response and must close it.
        return url == null || hashMap == null ? null : newCall().execute();
    }
}
