/*
 * Splits, sorts and joins parameters without any encoding. For example, "b=2&a=1" split, sorted
 * and joined becomes "a=1&b=2".
 */
package main.opalyer.network.data;

import com.orange.org_player_new_alone748794.huawei.BuildConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求参数的拆分、排序与拼接
 */
public class UrlParam {

    /**
     * "k=v&k=v" 拆成参数列表
     */
    public static List<DParamValue> valuesToHash(String param) {
        List<DParamValue> list = new ArrayList<>();
        for (String pair : param.split("&")) {
            if (pair.length() > 0) {
                int i = pair.indexOf('=');
                // Only the first '=' splits a pair, so "c=x=y" gives key c and value x=y, and "b"
                // alone gets value "". Empty pieces from "&&" or a leading '&' are skipped.
                list.add(i < 0 ? new DParamValue(pair, "") : new DParamValue(pair.substring(0, i), pair.substring(i + 1)));
            }
        }
        return list;
    }

    public static void sorthash(List<DParamValue> list) {
        // String.compareTo is case-sensitive, so "B" sorts before "a". The sort is stable, so
        // duplicate keys keep their input order.
        Collections.sort(list, (a, b) -> a.key.compareTo(b.key));
    }

    public static String getHashValues(List<DParamValue> list) {
        StringBuilder sb = new StringBuilder();
        for (DParamValue p : list) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(p.key).append("=").append(p.value);
        }
        return sb.toString();
    }

    public static String getAndroidSalt() {
        return "YOUR_ANDROID_SALT";
    }

    /**
     * 补充基础参数
     */
    public static void getBaseUrlInfo(String action, HashMap<String, String> hashMap) {
        // action is added only when non-empty; device, version and channel_id always overwrite any
        // existing entries.
        if (action != null && action.length() > 0) {
            hashMap.put("action", action);
        }
        hashMap.put("device", "android");
        hashMap.put("version", BuildConfig.VERSION_NAME);
        hashMap.put("channel_id", BuildConfig.channel_id);
    }
}
