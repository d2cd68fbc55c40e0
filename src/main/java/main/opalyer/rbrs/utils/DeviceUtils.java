/*
 * Reads hardware identifiers through MyApplication.appContext or a given context. When a read
 * fails or comes back empty, each method falls back to ANDROID_ID, which becomes "" if the system
 * returns null.
 */
package main.opalyer.rbrs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.player.MyApplication;

import main.box.logical.LSign;

/**
 * 设备标识；拿不到时用 ANDROID_ID，不返回 null
 */
public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) MyApplication.appContext.getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 新系统对应用只返回这个固定值
        return TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac) ? getAndroidId(MyApplication.appContext) : mac;
    }

    public static String getdeviceId() {
        return getIMEI(MyApplication.appContext);
    }

    /**
     * Hashes whatever getMacAddress returns, including the ANDROID_ID fallback, as lowercase MD5
     * through LSign.
     */
    public static String getMacMd5() {
        return LSign.getFileMD5(getMacAddress());
    }

    public static String getIMEI(Activity activity) {
        // The cast selects the private Context overload. Without it, the call would resolve to
        // this Activity overload again and recurse without end.
        return getIMEI((Context) activity);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getIMEI(Context context) {
        String id = null;
        try {
            // A missing permission or service throws into the catch, which leads to the ANDROID_ID
            // fallback.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(id) ? getAndroidId(context) : id;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
