/*
 * Runs for every request passing through the chain and calls NetworkUtils.isAvailable with the app
 * context each time, so the choice follows the current network state.
 */
package main.opalyer.network;

import com.orange.player.MyApplication;

import java.io.IOException;

import main.opalyer.rbrs.utils.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时只从缓存取
 */
public class OrgCacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtils.isAvailable(MyApplication.appContext)) {
            // With FORCE_CACHE, OkHttp answers only from its cache; when nothing usable is cached
            // it returns a 504 response rather than going to the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
