/*
 * Creates orders through a chain of blocking HTTP calls: getCode fetches an auth code and passes
 * it to getUserATs for a token and ts, which passes all three to getGenerateOrder. Every outcome
 * is reported by posting a createOrder MessageCenter on the default EventBus. The endpoint URLs
 * live in static OrgConfigPath fields that getCfgInfo fills from the config service, so it must
 * succeed before the chain starts. Each request is signed by joining its parameters in name order
 * as a query string, adding a fixed key and passing the result through LSign.getFileMD5. The
 * redeem and daily-check methods use the same ids and write results into MyApplication or show
 * toasts on the static mActivity. All calls block, so they must run off the main thread.
 */
package main.opalyer.business.payorder;

import android.app.Activity;
import android.text.TextUtils;

import com.orange.org_player_new_alone748794.huawei.BuildConfig;
import com.orange.player.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.logical.LSign;
import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.business.sdk.MessageCenter;
import main.opalyer.network.OrgOkhttp.WebFac.DefaultHttp;
import main.opalyer.network.data.DParamValue;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.utils.CustomToast;
import main.opalyer.rbrs.utils.DeviceUtils;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Model: 创建订单与订单查询调用网络
 */

public class OrderNetWork {

    /**
     * Both ids come from build constants and go into every request and signature; platId fills the
     * plat_id, channel_id and plat fields alike.
     */
    private String platId = BuildConfig.channel_id; // 平台号 这里是默认值
    private String gameId = BuildConfig.game_id; // 游戏号
    // 单例
    private static OrderNetWork orderNetWork;
    private static Activity mActivity;
    /**
     * Every call overwrites the static activity used for toasts and IMEI lookups, even when the
     * existing instance is returned; the instance itself is created only once.
     */
    public static OrderNetWork getInstance(Activity activity){
        mActivity = activity;
        if (orderNetWork == null){
            orderNetWork = new OrderNetWork();
        }
        return orderNetWork;
    }

    /**
     * 获取配置信息，取得创建订单、获取code、获取token和ts等接口地址
     */
    public String getCfgInfo() {
        // 调get接口获取配置信息
        String backData = null;
        HashMap<String, String> cfg_pairs = new HashMap<>();
        try {
            // The request carries no parameters; the base URL was set in MyApplication.init.
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.orgBaseUrl).setParam(cfg_pairs).getResultSynBeString();

            JSONObject js = new JSONObject(jsw);
            // getString throws on a missing key, which lands in the catch and makes the method
            // return null. Fields assigned before that key keep their new values, so a partial
            // response can leave pathGenerate set while the later fields stay stale.
            OrgConfigPath.pathGenerate = js.getString("create_order");
            OrgConfigPath.pathGetCode = js.getString("get_code");
            OrgConfigPath.pathGetUserATs = js.getString("get_token_and_ts");
            OrgConfigPath.pathNotify = js.getString("android_huantv_callback");
            OrgConfigPath.pathQueryOrder = js.getString("get_goods_report");
            //-----------------------------------------华为
            OrgConfigPath.tgpLogin = js.getString("android_myapp_is_login");
            OrgConfigPath.tgpCallback = js.getString("android_myapp_callback");
            OrgConfigPath.urlForLogin = js.getString("android_huawei_login_v2");
            OrgConfigPath.urlForGenerate = js.getString("android_huawei_generate_v1");
            OrgConfigPath.urlForCheck = js.getString("android_huawei_query_order");
            OrgConfigPath.urlForBackup = js.getString("android_huawei_query_good");
            OLog.i("------------getCfgInfo---", " pathGenerate " + OrgConfigPath.pathGenerate);
            OLog.i("------------getCfgInfo---", " pathGetUserATs " + OrgConfigPath.pathGetUserATs);
            OLog.i("------------getCfgInfo---", " pathGetCode " + OrgConfigPath.pathGetCode);
            // A non-null return is the only success signal that callers check.
            backData = "OK";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backData;
    }

    /**
     * 发送请求获得授权码，并返回授权码
     */
    public String getCode(String uid, final String goods_num) {
        String code = null;
        HashMap<String, String> getCode_pairs = new HashMap<>();
        List<DParamValue> paramValueList = new ArrayList<>();
        paramValueList.add(new DParamValue("alone", "android"));
        // An empty uid falls back to the MAC address and then to a fixed literal, so a uid is
        // always sent.
        if (TextUtils.isEmpty(uid)) {
            uid = DeviceUtils.getMacAddress();
            if (TextUtils.isEmpty(uid)) {
                uid = "123456";
            }
        }
        // The uid is replaced by its LSign.getFileMD5 value, and that same value goes into both
        // the parameter and the signed string.
        uid = LSign.getFileMD5(uid);
        getCode_pairs.put("uid", uid);
        getCode_pairs.put("game_id", gameId);
        getCode_pairs.put("platfrom", "8");//固定为 8
        long curTime = TimeUtils.getCurTimeMillis();
        getCode_pairs.put("time", curTime + "");
        getCode_pairs.put("plat_name", "360");
        getCode_pairs.put("plat_id", platId);
        getCode_pairs.put("channel_id", platId);
        //签名
        StringBuffer sign_b = new StringBuffer();
        // Example: platId 573784, gameId 748794, time 1000 and hashed uid h give
        // channel_id=573784&game_id=748794&time=1000&uid=h, then the key is appended and the whole
        // string is hashed.
        sign_b.append("channel_id=" + platId + "&game_id=" + gameId + "&time=" + curTime + "&uid=" + uid);
        sign_b.append("YOUR_SIGN_KEY");
        String sign = LSign.getFileMD5(sign_b.toString());
        getCode_pairs.put("sign", sign);
        try {
            String jsw = new DefaultHttp().createPostEncrypt().url(OrgConfigPath.pathGetCode).setExpress(UrlParam.getHashValues(paramValueList)).setParam(getCode_pairs).getResultSynBeString();
            OLog.d("--------onGenerate---", "----getCode   jsw  " + jsw);
            JSONObject js = new JSONObject(jsw);
            int status = js.getInt("status");
            // Status 1 continues the chain synchronously into getUserATs. Any other status, or an
            // exception, posts the empty-array failure event and returns null. If a later step
            // fails, the code is still returned.
            if (status == 1) {
                JSONObject data = js.getJSONObject("data");
                code = data.getString("code");
                getUserATs(code,goods_num);
            } else {
                createOrderFailed();
            }
        } catch (Exception e) {
            createOrderFailed();
            e.printStackTrace();
        }
        return code;
    }

//  向渠道方发送请求，获得ts和accessToken, 返回数组，0：accesstoken,1:ts
    public String[] getUserATs(String code, String goods_num) {
        HashMap<String, String> getUATs_Pairs = new HashMap<>();
        String[] res = null;
        // A fresh timestamp is taken here, separate from the one in getCode, and only channel_id,
        // game_id and time are signed.
        long curTime = TimeUtils.getCurTimeMillis();
        getUATs_Pairs.put("time", curTime + "");
        getUATs_Pairs.put("channel_id", platId);
        getUATs_Pairs.put("game_id", gameId);
        //签名计算
        StringBuffer sbSign = new StringBuffer();
        sbSign.append("channel_id=" + platId + "&game_id=" + gameId + "&time=" + curTime);
        sbSign.append("YOUR_SIGN_KEY");
        String sign = LSign.getFileMD5(sbSign.toString());
        getUATs_Pairs.put("sign", sign);
        try {
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.pathGetUserATs).setParam(getUATs_Pairs).getResultSynBeString();
            OLog.d("--------onGenerate---", "----getUserATs   jsw  " + jsw);
            JSONObject js = new JSONObject(jsw);
            int status = js.getInt("status");
            if (status == 1) {
                JSONObject data = js.getJSONObject("data");
                String token = data.getString("token");
                String ts = data.getString("ts");
                res = new String[2];
                res[0] = token;
                res[1] = ts;
                // The order step runs before res is returned, so the createOrder event has already
                // been posted by the time this method returns.
                getGenerateOrder(code, token, ts, goods_num);
                return res;
            } else {
                createOrderFailed();
            }
        } catch (Exception e) {
            createOrderFailed();
            e.printStackTrace();
        }
        return null;
    }

    public String[] getGenerateOrder(String code, String token, String ts, String goods_num){
        List<DParamValue> paramValueList = new ArrayList<>();
        paramValueList.add(new DParamValue("alone", "android"));
        HashMap<String, String> generate_pairs = new HashMap<>();
        generate_pairs.put("ts", ts);
        generate_pairs.put("token", token);
        generate_pairs.put("code", code);
        generate_pairs.put("game_id", gameId);
        // goods_id is fixed at 9999 in both the parameters and the signature; only goods_num
        // changes per purchase.
        generate_pairs.put("goods_id", "9999");
        generate_pairs.put("goods_num", goods_num);
        generate_pairs.put("channel_id", platId);
        generate_pairs.put("channel_type", "2");
        //签名计算
        StringBuffer sbSign = new StringBuffer();
        // Signed fields follow name order: channel_id, channel_type, code, game_id, goods_id,
        // goods_num, token, ts, then the order key after an ampersand. Changing any parameter
        // value means changing its piece here too.
        sbSign.append("channel_id=" + platId);
        sbSign.append("&channel_type=2");
        sbSign.append("&code=" + code);
        sbSign.append("&game_id=" + gameId);
        sbSign.append("&goods_id=9999");
        sbSign.append("&goods_num=" + goods_num);
        sbSign.append("&token=" + token);
        sbSign.append("&ts=" + ts + "&YOUR_ORDER_SIGN_KEY");
        OLog.i("--------creatOrder------", "sign "+ sbSign.toString());
        String sign = LSign.getFileMD5(sbSign.toString());
        OLog.i("--------creatOrder------", "md5Str "+ sign);
        generate_pairs.put("sign", sign);
        // device_id, ip_addr and ext are added after the sign is computed, so they are not part of
        // the signed string.
        generate_pairs.put("device_id", DeviceUtils.getMacAddress());
        generate_pairs.put("ip_addr", DeviceUtils.getdeviceId());
        generate_pairs.put("ext", DeviceUtils.getMacMd5());
        String[] res = null;
        try {
            String jsw = new DefaultHttp().createPostEncrypt().url(OrgConfigPath.pathGenerate).setExpress(UrlParam.getHashValues(paramValueList)).setParam(generate_pairs).getResultSynBeString();
            OLog.i("--------creatOrder----", "getGenerateOrder " +jsw);
            JSONObject js = new JSONObject(jsw);
            int status = js.getInt("status");
            // On success res holds order, price and goods_name in that order. On any other status
            // res stays null, and the posted event carries null rather than an empty array.
            if (status == 1){
                res = new String[3];
                JSONObject data = js.getJSONObject("data");
                String order = data.getString("order");
                String price = data.getString("price");
                String goods_name = data.getString("goods_name");
                res[0] = order;
                res[1] = price;
                res[2] = goods_name;
            }
            EventBus.getDefault().post(new MessageCenter("createOrder", res));
        } catch (Exception e) {
            createOrderFailed();
            e.printStackTrace();
        }
        return res;
    }

    /**
     * An empty array in the createOrder event marks a failed step, as opposed to the three-element
     * array of a created order.
     */
    private void createOrderFailed(){
        EventBus.getDefault().post(new MessageCenter("createOrder", new String[0]));
    }
    public void redeemCode(String redeem_code) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("code",redeem_code);
        mapParams.put("gindex",gameId);

        mapParams.put("plat", platId);
        mapParams.put("uid", DeviceUtils.getIMEI(mActivity));
        mapParams.put("flower", "1");
        try {
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.RedeemCode).setParam(mapParams).getResultSynBeString();
            JSONObject js = new JSONObject(jsw);
            // The cast works only when status was parsed as an integer; otherwise the exception is
            // caught and no toast appears. Codes 1 to 6 each map to a message, anything else shows
            // the retry message, and only code 1 posts redeemSuccess.
            int redeem_result = (int) js.get("status");
            OLog.i("-----------redeem_result----", String.valueOf(redeem_result));
            switch (redeem_result){
                case 1:
                    CustomToast.showToast(mActivity,"兑换成功,获取1朵鲜花");
                    EventBus.getDefault().post(new MessageCenter("redeemSuccess", "SUCCESS",1,"REDEEM"));
                    break;
                case 2:
                    CustomToast.showToast(mActivity,"兑换码不存在");
                    break;
                case 3:
                    CustomToast.showToast(mActivity,"兑换码过期" );
                    break;
                case 4:
                    CustomToast.showToast(mActivity,"兑换码未到时间" );
                    break;
                case 5:
                    CustomToast.showToast(mActivity,"兑换码已经使用" );
                    break;
                case 6:
                    CustomToast.showToast(mActivity,"输入错误兑换码次数过多" );
                    break;
                default:
                    CustomToast.showToast(mActivity,"网络无响应，请重试" );
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkLogin(){
        OLog.i("----->checkLogin", "checkLogin");
        HashMap<String, String> mapParams = new HashMap<>();
        String ssouid  = DeviceUtils.getIMEI(mActivity);
        mapParams.put("uid",ssouid);
        mapParams.put("plat", platId);
        mapParams.put("gindex",gameId);
        try {
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.CheckRewards).setParam(mapParams).getResultSynBeString();
            OLog.e("----->checkLong", jsw);
            JSONObject js = new JSONObject(jsw);
            int code = js.getInt("status");
            // With status 1, a nonzero day reads info keys 1 to 8 into saveState, while day 0
            // posts controlShow instead. day is stored in both cases, but a missing info key
            // throws before setDays and leaves days unchanged.
            if (code == 1){
                JSONObject data = js.getJSONObject("data");
                if (data.getInt("day") != 0){
                    JSONObject inData = data.getJSONObject("info");
                    List<String> state =new ArrayList<String>();
                    state.add(inData.getString("1"));
                    state.add(inData.getString("2"));
                    state.add(inData.getString("3"));
                    state.add(inData.getString("4"));
                    state.add(inData.getString("5"));
                    state.add(inData.getString("6"));
                    state.add(inData.getString("7"));
                    state.add(inData.getString("8"));
                    MyApplication.setSaveState(state);
                } else {
                    EventBus.getDefault().post(new MessageCenter("controlShow", "SUCCESS"));
                }
                MyApplication.setDays(data.getInt("day"));
            } else {
                CustomToast.showToast(mActivity,"当前网络不佳，请稍后再试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkLoginB(int pos){
        HashMap<String, String> param = new HashMap<>();
        String ssouid  = DeviceUtils.getIMEI(mActivity);
        param.put("uid",ssouid);
        param.put("plat", platId);
        param.put("gindex",gameId);
        // pos is sent as the days value; when the server answers status 1, checkLogin runs again
        // on this thread to refresh days and saveState.
        param.put("days", String.valueOf(pos));
        try {
            String jsw = new DefaultHttp().createGet().url(OrgConfigPath.sendInfoToServer).setParam(param).getResultSynBeString();
            OLog.e("----->checkLongB", jsw);
            JSONObject js = new JSONObject(jsw);
            int code = js.getInt("status");
            if (code == 1){
                checkLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
