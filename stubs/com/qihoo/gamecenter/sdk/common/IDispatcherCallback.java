/*
 * Stand-in for the 360 Matrix SDK's IDispatcherCallback: the SDK's reply to a request.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
