/*
 * An eager singleton that holds one OkHttpClient with a 30-second connect timeout and 20-second
 * read and write timeouts. Sharing it lets every request reuse one connection pool and dispatcher.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient
 */
public class OKHttpGet {
    private static final OKHttpGet instance = new OKHttpGet();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static OKHttpGet getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
