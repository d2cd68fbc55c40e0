/*
 * SPUtils bound to the fixed file name share_data, so all instances use one store.
 */
package main.opalyer.rbrs.utils;

import android.content.Context;

/**
 * 应用默认的 SharedPreferences
 */
public class SharedPreferencesHelper extends SPUtils {

    public SharedPreferencesHelper(Context context) {
        super(context, "share_data");
    }
}
