/*
 * onFailed takes the result type as well, but OrgWebPostEncrypt always passes null to it.
 */
package main.opalyer.network.OrgOkhttp.impcallback;

/**
 * 异步请求的回调，在 OkHttp 的后台线程上调用
 */
public interface OrgWebOnListener<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
