/*
 * Application subclass that, at process start, puts the application context, a fresh User and the
 * config base URL into static fields, then starts TCAgent and the Matrix SDK. Other classes read
 * these statics directly, so they can only be used after onCreate has run. It also holds the
 * login-reward state (days, saveState) that the order network code writes, and offers exit to
 * close tracked activities and end the process.
 */
package com.orange.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.orange.player.user.Environment;
import com.orange.player.user.User;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import main.opalyer.rbrs.utils.OrgConfigPath;

/**
 * 在这里做一些系统级配置
 */

public class MyApplication extends Application {

    public static User appInfo;
    public static Environment appDevEnvironment;
    public static Context appContext = null;
    public static List<Activity> allActivities = new ArrayList<>();
    // 以下为登陆信息类
    public static String ssoid = "";

    public static int getDays() {
        return days;
    }

    public static void setDays(int days) {
        MyApplication.days = days;
    }

    public static int days = 0;
    public static List<String> saveState = new ArrayList<>();

    public static List<String> getSaveState() {
        return saveState;
    }

    public static void setSaveState(List<String> saveState) {
        MyApplication.saveState = saveState;
    }

    String cfgUrl="https://api.config.example/m/cfg.php?device=android";
    @Override
    public void onCreate() {
        super.onCreate();
        // init runs before the SDK setup so that appContext and the config base URL are already
        // set when anything else starts.
        init();
        initTalkingData();
        //S360  需要初始化SDK
        Matrix.initInApplication(this);
    }
    public void init(){
        appContext = getApplicationContext();
        appInfo = new User();
        OrgConfigPath.orgBaseUrl =cfgUrl;
    }

    /**
     * 初始化talking data
     */
    private void initTalkingData() {
        TCAgent.LOG_ON=true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    public void exit(){
        // Skips null entries and activities that are already finishing, then kills the process in
        // every case.
        for (Activity activity:allActivities){
            if (activity != null && !activity.isFinishing()){
                activity.finish();
            }
        }
        System.exit(0);
    }

}
