/*
 * The private fields can only be filled through parseUserInfo. Callers read id and name, and
 * isValid reports whether the id is non-empty.
 */
package main.opalyer.business.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 360 用户接口返回的用户信息
 */
public class QihooUserInfo {
    private String id;
    private String name;
    private String avatar;
    private String sex;
    private String area;

    /**
     * 解析用户接口的返回；返回为空或是错误信息时返回 null
     */
    public static QihooUserInfo parseUserInfo(JSONObject js) {
        // An error_code key rejects the reply whatever its value, so {"error_code":0,"id":"5"}
        // gives null.
        if (js == null || js.has("error_code") || !js.has("id")) {
            return null;
        }
        QihooUserInfo info = new QihooUserInfo();
        // optString returns "" for a missing key, so an absent name, avatar, sex or area becomes
        // "" rather than null; {"id":""} parses but is not valid.
        info.id = js.optString("id");
        info.name = js.optString("name");
        info.avatar = js.optString("avatar");
        info.sex = js.optString("sex");
        info.area = js.optString("area");
        return info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }
}
