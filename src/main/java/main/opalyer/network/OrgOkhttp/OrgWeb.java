/*
 * Static helpers for blocking HTTP calls through OkHttp. getSyn and postSyn send a GET or a form
 * POST on one static client. Each parses a 2xx JSON body into a DResult and runs check() on it
 * when parsing gives an object. hashMap2UrlPs turns a parameter map into a key=value&… string for
 * query strings and form bodies. downFile and uploadFile use the client from OKHttpGet instead.
 * They read a whole body into a byte array, or POST raw bytes and report only whether the status
 * was 2xx. Every call blocks the calling thread.
 */
package main.opalyer.network.OrgOkhttp;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.WebFac.OKHttpGet;
import main.opalyer.network.data.DResult;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 可靠的http访问
 *
 */
public class OrgWeb {
    private static String TAG = OrgWeb.class.getSimpleName();
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Shared by all four getSyn/postSyn overloads. It is created once with OkHttp defaults and
     * carries none of the timeout or cache settings built in OrgWebBase.
     */
    static OkHttpClient client = new OkHttpClient();

    /**
     * Returns null when the status is not 2xx or the body parses to null. Any I/O failure is
     * thrown to the caller.
     */
    public static DResult getSyn(String url) throws IOException {
        DResult dr=null;
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            Gson _gson = new Gson();
            dr = _gson.fromJson(response.body().charStream(), DResult.class);
            if (dr != null) {
                dr.check();
            }
        }
        response.close();
        return dr;
    }

    public static DResult getSyn(String url, HashMap<String, String> hashMap) throws Exception {
        DResult dr=null;
        // Inserts "?/" between the base and the encoded pairs. For example, base "…/x" with
        // {a="1"} becomes "…/x?/a=1".
        url=String.format("%s?/%s",url, hashMap2UrlPs(hashMap,true));
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            Gson _gson = new Gson();
            dr = _gson.fromJson(response.body().charStream(), DResult.class);
            if (dr != null) {
                dr.check();
            }
        }
        response.close();
        return dr;
    }

    public static DResult postSyn(String url, HashMap<String, String> param) throws Exception {
        DResult dr=null;
        // Values are URL-encoded before being sent as the form body. A null value therefore makes
        // URLEncoder throw before any request is made.
        RequestBody body = RequestBody.create(MEDIA_TYPE_FORM,hashMap2UrlPs(param,true));
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            Gson _gson = new Gson();
            dr = _gson.fromJson(response.body().charStream(), DResult.class);
            if (dr != null) {
                dr.check();
            }
        }
        response.close();
        return dr;
    }

    public static DResult postSyn(String url, String json) throws IOException {
        DResult dr=null;
        // The string is sent unchanged under the form media type, whatever its content.
        RequestBody body = RequestBody.create(MEDIA_TYPE_FORM,json);
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            Gson _gson = new Gson();
            dr = _gson.fromJson(response.body().charStream(), DResult.class);
            if (dr != null) {
                dr.check();
            }
        }
        response.close();
        return dr;
    }

    /**
     * 将hashmap类型数据转换为网页url端的参数,可选utf-8编码
     *
     * @param paramsMap 需要一并提交的参数
     * @return
     * @throws Exception
     */
    public static String hashMap2UrlPs(HashMap<String, String> paramsMap, boolean isUrlEncode) throws Exception {
        // Pair order follows HashMap iteration order, not insertion order. Only values are
        // encoded; keys are copied as they are. An empty map yields "". Example: {q="a b"} gives
        // "q=a+b" when encoding, because URLEncoder turns spaces into '+', and "q=a b" when not.
        StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        for (String key : paramsMap.keySet()) {
            // The '&' goes before every pair except the first, so there is no leading or trailing
            // separator.
            if (pos > 0) {
                tempParams.append("&");
            }
            if (isUrlEncode) {
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
            } else {
                tempParams.append(String.format("%s=%s", key, paramsMap.get(key)));
            }
            pos++;
        }
        return tempParams.toString();
    }

    /**
     * 下载数据
     *
     * @param url
     * @return
     * @throws Exception
     */
    public static byte[] downFile(String url) throws Exception {
        InputStream in = null;
        Request request = new Request.Builder().url(url).build();

        try {
            // Uses the OKHttpGet client, not the static one above.
            Response response = OKHttpGet.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                in = response.body().byteStream();
                // Copies the stream in 1024-byte chunks until read returns -1. The whole body ends
                // up in memory.
                byte[] dataTemp = new byte[1024];
                int lenCell = 0;
                while ((lenCell = in.read(dataTemp)) != -1) {
                    bos.write(dataTemp, 0, lenCell);
                }
                in.close();
                return bos.toByteArray();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Reached on a non-2xx status or after any exception, so null means the download failed.
        return null;
    }

    /**
     * Returns true for any 2xx status, whatever the parsed DResult holds. checkOut runs only when
     * the body parses to an object. An IOException is printed and gives false.
     */
    public static boolean uploadFile(String url, byte[] body) {
        boolean isOk = false;
        try {
            RequestBody fileBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, body);

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Content-Length", String.valueOf(body.length))
                    .url(url)
                    .post(fileBody)
                    .build();

            Response response = OKHttpGet.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                Gson _gson = new Gson();
                DResult dr = _gson.fromJson(response.body().charStream(), DResult.class);
                if (dr != null) {
                    dr.checkOut();
                }
                isOk = true;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOk;
    }
}
