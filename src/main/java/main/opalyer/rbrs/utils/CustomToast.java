/*
 * Posts the toast to the main looper through a new Handler, so OkHttp callback threads can call
 * it; the toast appears later, not before showToast returns.
 */
package main.opalyer.rbrs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 任意线程调用，在主线程显示
 */
public class CustomToast {

    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
