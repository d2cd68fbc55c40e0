/*
 * One shared JSON media type, parsed once, that declares UTF-8.
 */
package main.opalyer.network.OrgOkhttp;

import okhttp3.MediaType;

/**
 * 请求体类型
 */
public class OrgWebUtility {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
