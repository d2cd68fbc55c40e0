/*
 * Registers with the default EventBus when created and unregisters when destroyed. While
 * registered, every MessageCenter event reaches onMessageMain on the main thread. That method
 * finishes the activity only when messageId equals paySucced and ignores every other message.
 */
package com.orange.independent;

import android.app.Activity;
import android.os.Bundle;

import main.opalyer.business.sdk.MessageCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付界面背后的透明页，支付结果到达后关闭，回到游戏
 */
public class PayBackgroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMain(MessageCenter center) {
        if (MessageCenter.paySucced.equals(center.messageId)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
