/*
 * Drives 360 game-center login, account switching and quit through the Matrix SDK, and relays the
 * outcomes as MessageCenter events on EventBus. doSdkLogin and doSdkSwitchAccount launch
 * ContainerActivity with a function code. Their callbacks treat a result whose errno is absent or
 * -1 as cancelled; otherwise they take data.access_token and pass it to getUserInfo. getUserInfo
 * fetches the profile on a worker thread and stores it in the static userInfo. It then posts the
 * profile as qihooUserInfoMSG and reports role data to Matrix through doSdkGetUserInfoByCP.
 * doSdkQuit opens the SDK exit screen and ends the process if the user quits.
 */
package main.opalyer.business.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.business.payorder.OrderNetWork;
import main.opalyer.network.OrgOkhttp.WebFac.DefaultHttp;
import main.opalyer.rbrs.utils.OrgConfigPath;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK360Login {
    /**
     * Static, so the last fetched profile is shared by every instance and read by
     * doSdkGetUserInfoByCP; a failed fetch overwrites it with null.
     */
    private static QihooUserInfo userInfo;
    /**
     * Lets the SDK ask for an action: 258 starts an account switch and 101 starts a login; every
     * other code is ignored.
     */
    protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
        @Override
        public void execute(Context context, int functionCode,
                String functionParams) {
            OLog.i("-----------mSDKCallback---"
                    , "functionCode: "+functionCode+" functionParams "+functionParams);
            switch (functionCode) {
                // switch account requested by the SDK
                case 258:
                    doSdkSwitchAccount(getLandscape(context));
                    break;
                // login requested by the SDK
                case 101:
                    doSdkLogin(getLandscape(context));
                    break;
                default:
                    break;
            }
        }
    };

    private Activity activity;
    private OrderNetWork model;
    /**
     * Result of doSdkLogin. A cancel is already reported inside isCancelLogin. Otherwise the token
     * goes into mAccessToken, and only a non-empty token starts the profile fetch and posts
     * loginFinished. A missing token is only logged, so subscribers get no event.
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            OLog.i("--------mLoginCallback----", "0 ");
            if (!isCancelLogin(data)) {
                mAccessToken = parseAccessTokenFromLoginResult(data);

                OLog.i("--------mLoginCallback----", "0 ");
                OLog.i("--------mLoginCallback----", "data received");
                if (!TextUtils.isEmpty(mAccessToken)) {
                    getUserInfo(mAccessToken);


                    // Posted as soon as the fetch thread starts, not after the profile has
                    // arrived.
                    EventBus.getDefault().post(new MessageCenter(MessageCenter.orderId, "loginFinished"));
                } else {
                    OLog.i("--------mLoginCallback----", "get access_token failed! " + data);
                }

            }
        }
    };

    /**
     * optInt defaults to -1, so a missing errno counts the same as -1: it posts isCancelLogin
     * under the orderId id and returns true. For example, {"errno":0} gives false and {"data":{}}
     * gives true. Text that is not JSON lands in the catch and counts as not cancelled.
     */
    private boolean isCancelLogin(String result) {
        try {
            JSONObject jsonRes = new JSONObject(result);
            int errorCode = jsonRes.optInt("errno", -1);
            if (-1 == errorCode) {
                OLog.i("--------isCancelLogin---", "data："+result);
                EventBus.getDefault().post(new MessageCenter(MessageCenter.orderId, "isCancelLogin"));
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Last parsed token; set to null whenever a login or switch result lacks data.access_token.
     */
    protected String mAccessToken = null;

    /**
     * Any missing key or malformed JSON is printed and yields null, which callers test with
     * TextUtils.isEmpty.
     */
    private String parseAccessTokenFromLoginResult(String result) {
        String ret = null;
        try {
            JSONObject jsonRes = new JSONObject(result);
            JSONObject data = jsonRes.getJSONObject("data");
            ret = data.getString("access_token");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same flow as mLoginCallback, but it posts no loginFinished event. A successful switch shows
     * up only as the qihooUserInfoMSG event from getUserInfo.
     */
    private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            if (!isCancelLogin(data)) {

                if (data != null) {
                    OLog.i("--------mAccountSwitchCallback---", "data received");
                }
                mAccessToken = parseAccessTokenFromLoginResult(data);
                if (!TextUtils.isEmpty(mAccessToken)) {

                    getUserInfo(mAccessToken);


                } else {
                    OLog.i("--------mAccountSwitchCallback---", "get access_token failed!" + "：");
                }
            }
        }
    };

    public SDK360Login(Activity context) {
        activity = context;
        model = new OrderNetWork();
    }

    /**
     * The context argument is only null-checked; the orientation is read from the stored activity.
     * Returns false for a null context or any orientation other than landscape.
     */
    protected boolean getLandscape(Context context) {
        if(context==null){
            return false;
        }
        int ot = activity.getResources()
                .getConfiguration().orientation;
        return ot == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Function code 257 opens the SDK login screen, with the auto-login switch shown and the
     * autologin_noui flag set.
     */
    private Intent getLoginIntent(boolean isLandScape) {
        Intent it = new Intent(this.activity, ContainerActivity.class);
        it.putExtra("screen_orientation", isLandScape);
        it.putExtra("function_code", 257);
        it.putExtra("show_autologin_switch", true);
        it.putExtra("autologin_noui", true);
        return it;
    }


    /**
     * Matrix.execute runs the login flow, and its result arrives in mLoginCallback.
     */
    public void doSdkLogin(boolean isLandScape) {
        Intent it = getLoginIntent(isLandScape);
        Matrix.execute(activity, it, mLoginCallback);
    }

    /**
     * Unlike login, this uses invokeActivity, with code 258 from getSwitchAccountIntent; the
     * result goes to mAccountSwitchCallback.
     */
    public void doSdkSwitchAccount(boolean isLandScape) {
        Intent intent = getSwitchAccountIntent(isLandScape);
        Matrix.invokeActivity(activity, intent, mAccountSwitchCallback);
    }

    public Intent getSwitchAccountIntent(boolean isLandScape) {
        Intent it = new Intent(this.activity, ContainerActivity.class);
        it.putExtra("show_autologin_switch", true);
        it.putExtra("screen_orientation", isLandScape);
        it.putExtra("function_code", 258);
        return it;
    }

    /**
     * Instance fields reused across calls; each call overwrites the access_token and fields
     * entries in hashMap.
     */
    String url=null;
    HashMap<String,String> hashMap= new HashMap<>();
    /**
     * Always returns null, because the profile arrives asynchronously. The map is copied into
     * params before the thread starts, so a later call that changes hashMap cannot alter this
     * request.
     */
    public String getUserInfo(String accessToken) {
        url=OrgConfigPath.QihooUserApi;
        OLog.i("-----------getUserInfo---"
                , "url: "+url);
        hashMap.put("access_token",accessToken);
        hashMap.put("fields","id,name,avatar,sex,area");
        final HashMap<String,String> params=new HashMap<>(hashMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject js=null;
                try {
                    // Synchronous GET on the worker thread; any network or JSON failure is printed
                    // and leaves js null.
                    String jsw=new DefaultHttp().createGet().url(url).setParam(params).getResultSynBeString();
                    OLog.i("-----------getUserInfo---"
                            , "jsw: "+jsw);
                    js=new JSONObject(jsw);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // js is passed even when null, and the result replaces the static userInfo whether
                // or not it is null.
                QihooUserInfo qihooUserInfo=QihooUserInfo.parseUserInfo(js);
                userInfo=qihooUserInfo;
                // Status 1 is reported before the null check; doSdkGetUserInfoByCP does nothing
                // while userInfo is null.
                doSdkGetUserInfoByCP(1);
                if(qihooUserInfo!=null){
                    EventBus.getDefault().post(new MessageCenter(MessageCenter.qihooUserInfoMSG, qihooUserInfo));
                    doSdkGetUserInfoByCP(3);
                    OLog.i("---------getUserInfo---"
                            , "getName: "+qihooUserInfo.getName()+"  ----ID "+qihooUserInfo.getId()   );
                }else{

                    // Failure posts the same message id with a null payload, so subscribers must
                    // check obj for null.
                    EventBus.getDefault().post(new MessageCenter(MessageCenter.qihooUserInfoMSG, qihooUserInfo));
                }

            }
        }).start();
        return null;
    }

    /**
     * Ends the app only when the result text contains 退出游戏 (quit game). It reports status 4,
     * finishes the activity and then calls System.exit, so nothing runs afterwards. Any other
     * result leaves the app running.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            OLog.i("---------mQuitCallback--"
                    , "data "+data);
            if (data.contains("退出游戏")) {
                doSdkGetUserInfoByCP(4);
                activity.finish();
                System.exit(0);
            }
        }

    };

    /**
     * Function code 2050 opens the SDK exit screen with an empty background picture; the outcome
     * goes to mQuitCallback.
     */
    public void doSdkQuit(boolean isLandScape) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("screen_orientation", isLandScape);
        mBundle.putString("ui_background_pictrue", "");
        mBundle.putInt("function_code", 2050);
        Intent it = new Intent(activity, ContainerActivity.class);
        it.putExtras(mBundle);
        Matrix.invokeActivity(activity, it, mQuitCallback);
    }

    /**
     * Does nothing while the static userInfo is null. The switch has only a default branch, so
     * statuses 1, 3 and 4 all send the same enterServer event to Matrix.statEventInfo.
     */
    public  void doSdkGetUserInfoByCP(int status) {
        if (userInfo != null) {

            JSONArray balanceList = new JSONArray();
            JSONObject balance1 = new JSONObject();
            JSONObject balance2 = new JSONObject();
            JSONArray friendsList = new JSONArray();
            JSONObject friend1 = new JSONObject();
            JSONObject friend2 = new JSONObject();
            JSONArray rankList = new JSONArray();
            JSONObject rank1 = new JSONObject();
            JSONObject rank2 = new JSONObject();
            try {
                balance1.put("balanceid", "1");
                balance1.put("balancename", "bname1");
                balance1.put("balancenum", "200");
                balance2.put("balanceid", "2");
                balance2.put("balancename", "bname2");
                balance2.put("balancenum", "300");
                balanceList.put(balance1).put(balance2);

                friend1.put("roleid", "1");
                friend1.put("intimacy", "0");
                friend1.put("nexusid", "300");
                friend1.put("nexusname", "情侣");
                friend2.put("roleid", "2");
                friend2.put("intimacy", "0");
                friend2.put("nexusid", "600");
                friend2.put("nexusname", "情侣");
                friendsList.put(friend1).put(friend2);

                rank1.put("listid", "1");
                rank1.put("listname", "listname1");
                rank1.put("num", "num1");
                rank1.put("coin", "coin1");
                rank1.put("cost", "cost1");
                rank2.put("listid", "2");
                rank2.put("listname", "listname2");
                rank2.put("num", "num2");
                rank2.put("coin", "coin2");
                rank2.put("cost", "cost2");
                rankList.put(rank1).put(rank2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> map = new HashMap<String, String>();
            switch (status) {

                default:
                    // Only roleid and rolename come from userInfo; every other field is a fixed 0
                    // or 无 (none), and gender is fixed.
                    map.put("type", "enterServer");
                    map.put("zoneid", "0");
                    map.put("zonename", "无");
                    map.put("roleid", userInfo.getId());
                    map.put("rolename", userInfo.getName());
                    map.put("professionid", "0");
                    map.put("profession", "无");
                    map.put("gender", "男");
                    map.put("professionroleid", "0");
                    map.put("professionrolename", "无");
                    map.put("rolelevel", "0");
                    map.put("power", "0");
                    map.put("vip", "0");
                    map.put("balance", "0");
                    map.put("partyid", "0");
                    map.put("partyname", "无");
                    map.put("partyroleid", "0");
                    map.put("partyrolename", "无");
                    map.put("friendlist", "无");
                    map.put("ranking", "无");
                    Matrix.statEventInfo(activity, map);
                    break;
            }

        }

    }


}
