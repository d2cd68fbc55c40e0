/*
 * Reads package data through MyApplication.appContext, which must be set before either method
 * runs.
 */
package com.orange.player.user;

import com.orange.player.MyApplication;

/**
 * 本应用的包信息
 */
public class User {

    public String getPackageName() {
        return MyApplication.appContext.getPackageName();
    }

    public int getVersionCode() {
        try {
            return MyApplication.appContext.getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure in the package lookup yields 0 rather than an exception.
            return 0;
        }
    }
}
