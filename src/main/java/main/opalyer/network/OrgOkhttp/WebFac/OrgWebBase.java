/*
 * Abstract base for fluent HTTP request builders. Callers set a URL, a parameter map, an optional
 * encode flag, timeout and cache age; each setter returns this so calls can be chained. Subclasses
 * then call setTimeout to build a configured OkHttpClient. They take cache rules from
 * getCacheControl, and sign requests with getSign and setHttpHeaders. Response bodies are kept
 * through writeCache and read back with readUrlCache when the device is offline. Cache keys are
 * URLs with the per-request nt, skey and ts parameters removed, so repeated calls map to one
 * entry.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;

import com.orange.player.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.opalyer.network.OrgCacheControlInterceptor;
import main.opalyer.network.OrgOkhttp.Cache.OkHttpCache;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DParamValue;
import main.opalyer.network.data.DResult;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.utils.EncryptUtils;
import main.opalyer.rbrs.utils.NetworkUtils;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.RegexUtils;
import main.opalyer.rbrs.utils.StringUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
*
* http访问基类
*
* */
public abstract class OrgWebBase implements ImpOrgWebBase {
    private String TAG = OrgWebBase.class.getSimpleName();
    protected HashMap<String, String> hashMap;
    protected String url;
    protected OkHttpClient client;
    protected boolean isUrlEncode = true;
    /**
     * Only stored when this object is an OrgWebPostEncrypt; setExpress ignores it for every other
     * subclass.
     */
    public String express;
    /**
     * Milliseconds, used only as the connect timeout when setTimeout() builds the client.
     */
    protected int timeout = 30 * 1000;
    /**
     * Milliseconds. 15 * 24 * 60 * 60 * 1000 = 1,296,000,000, which fits below the int limit of
     * 2,147,483,647. Values much above about 24 days would overflow.
     */
    protected int cacheTime = 15 * 24 * 60 * 60 * 1000;

    public OrgWebBase() {
        // Starts on the shared client. The protected setTimeout() replaces it with a newly built
        // client before each request.
        client = OKHttpGet.getInstance().getOkHttpClient();
    }

    /**
     * 请求地址
     *
     * @param url
     */
    @Override
    public ImpOrgWebBase url(String url) {
        this.url = url;
        return this;
    }

    /**
     * hashmap formvalues
     *
     * @param hashMap
     */
    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap) {
        // Unlike the two-argument form, this keeps the current isUrlEncode value and does not call
        // UrlParam.getBaseUrlInfo.
        this.hashMap = hashMap;
        return this;
    }

    /**
     * 设置参数并补充基础参数
     *
     * @param hashMap
     * @param isUrlEncode
     */
    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap, boolean isUrlEncode) {
        this.hashMap = hashMap;
        this.isUrlEncode = isUrlEncode;
        UrlParam.getBaseUrlInfo("", this.hashMap);
        return this;
    }

    /**
     * 加密类型
     *
     * @param express
     * @return
     */
    @Override
    public ImpOrgWebBase setExpress(String express) {
        // Calls on other subclasses are silently ignored but still return this, so chaining keeps
        // working.
        if (this instanceof OrgWebPostEncrypt) {
            this.express = express;
        }
        return this;
    }

    /**
     * 设置超时
     *
     * @param timeout
     * @return
     */
    @Override
    public ImpOrgWebBase setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 缓存时间 默认为半个月
     * 并且可以查询历史缓存
     *
     * @param time
     * @return
     */
    @Override
    public ImpOrgWebBase setCache(int time) {
        this.cacheTime = time;
        return this;
    }

    /**
     * Builds a new client on every call, each with its own Cache object on the same directory.
     * Only the connect timeout follows the timeout field; read and write stay fixed at 20 seconds.
     * The cache limit is 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    protected void setTimeout() {
        if(client!=null){

            int cacheSize = 30 * 1024 * 1024; // 30 MiB
            Cache cache = new Cache(new File(OrgConfigPath.PathBase,"httpcache"), cacheSize);

            client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                    .cache(cache)
                    .addInterceptor(new OrgCacheControlInterceptor())
                    .build();
        }
    }

    protected CacheControl getCacheControl() {
        CacheControl cache = null;

        // GET responses may be served from cache for up to cacheTime ms; all other request types
        // neither read nor store the cache.
        if (this instanceof OrgWebGet) {
            // OkHttp may serve a stored GET response without going to the network while its age is
            // under cacheTime. With the default, that is up to 1,296,000,000 ms.
            cache = new CacheControl.Builder().maxAge(cacheTime, TimeUnit.MILLISECONDS).build();
        } else {
            cache = new CacheControl.Builder().maxAge(0, TimeUnit.MILLISECONDS).noCache().noStore().build();
        }

        return cache;
    }

    /**
     * 去掉 nt、skey、ts 参数后作为缓存键
     */
    protected void writeCache(String key, String context) {
        // Reads and writes pass the key through the same pattern. A stored entry is therefore
        // found again even though the ts, nt and skey values change on every request.
        OkHttpCache.setCache(StringUtils.regexReplace(key, "(nt=|skey=|ts=)+(\\w|\\s|)+"), context);
    }

    private String readCache(String key) {
        return OkHttpCache.getCache(StringUtils.regexReplace(key, "(nt=|skey=|ts=)+(\\w|\\s|)+"));
    }

    /**
     * 首先判断网络是否可用，如果可用先访问网络，再访问缓存
     *
     * @param key
     * @return
     */
    protected String readUrlCache(String key) {
        // Returns cached data only when the network is unavailable; otherwise it returns "".
        // Callers treat an empty result as a miss and go to the network.
        if (!NetworkUtils.isAvailable(MyApplication.appContext)) {
            return readCache(key);
        }
        return "";
    }

    /**
     * 直接访问缓存
     *
     * @param key
     * @return
     */
    protected String readUrlOnlyCache(String key) {
        return readCache(key);
    }

    /**
     * 自定义HTTP Headers
     *
     * @param requestb
     */
    protected Request.Builder setHttpHeaders(Request.Builder requestb, String sign) {
        // header() replaces any existing User-Agent, while addHeader() appends. x-ts is seconds
        // since the epoch, and x-skey is always the empty string from getSKey.
        requestb.header("User-Agent", getUserAgent());
        requestb.addHeader("x-env", "androidAlone");
        requestb.addHeader("x-ts", String.valueOf(System.currentTimeMillis() / 1000));
        requestb.addHeader("x-sign", sign);
        requestb.addHeader("x-skey", getSKey());
        return requestb;
    }

    private String getSKey() {
        return "";
    }

    /**
     * Unsigned variant: it sends x-env "android" rather than "androidAlone" and adds no x-sign or
     * x-skey.
     */
    protected Request.Builder setHttpHeaders(Request.Builder requestb) {
        requestb.header("User-Agent", getUserAgent());

        requestb.addHeader("x-env", "android");

        requestb.addHeader("x-ts", String.valueOf(System.currentTimeMillis() / 1000));
        return requestb;
    }

    //需要加密的参数
    protected String getSign(String param) {
        //排序处理
        List<DParamValue> plist = UrlParam.valuesToHash(param);
        // Pairs are sorted before hashing, so the signature does not depend on the HashMap order
        // used to build param. The salt is appended, and the MD5 digest is returned as lowercase
        // hex.
        UrlParam.sorthash(plist);
        String sortMessage = UrlParam.getHashValues(plist) + UrlParam.getAndroidSalt();
        String md5 = EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
        return md5;
    }

    @SuppressLint("NewApi")
    protected String getUserAgent() {
        String userAgent = "";
        try {
            // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1). Older
            // devices, and any exception from that call, fall back to the http.agent system
            // property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(MyApplication.appContext);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
            if (RegexUtils.isChz(userAgent)) {
                userAgent = StringUtils.getPY(userAgent);
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= 0x1f || c >= 0x7f) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if anything above throws. A null http.agent, for instance, makes
            // userAgent.length() throw, giving "<packageName>-<versionCode>".
            userAgent = MyApplication.appInfo.getPackageName() + "-" + MyApplication.appInfo.getVersionCode();
        }
        return userAgent;
    }

    @Override
    public abstract void execute(OrgWebOnListener<DResult> listener);

    @Override
    public abstract void executeGetS(OrgWebOnListener<String> listener);

    @Override
    public abstract Response getOkHttpResponse() throws Exception;

    @Override
    public abstract DResult getResultSyn() throws Exception;

    @Override
    public abstract String getResultSynBeString() throws Exception;
}
