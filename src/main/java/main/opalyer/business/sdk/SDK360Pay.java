/*
 * Launches 360 SDK payment for an order and turns the SDK result into paySucced events carrying
 * "succeed" or "failed". doSdkPay receives result, where result[0] is the app order id and
 * result[1] the amount string, and checks the login. It builds a QihooPayInfo through
 * getQihooPayInfo and getQihooPay, converts it to a ContainerActivity intent in getPayIntent, and
 * invokes that intent with mPayCallback. A null pay info or a failed intent build posts failed at
 * once. The static token and QT flags are shared by all instances and are set from the callback's
 * error codes.
 */
package main.opalyer.business.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.js_66rpg.qihu360.R;
import com.orange.independent.PayBackgroundActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import main.opalyer.Root.OrgLog.OLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SDK360Pay {
	private Activity activity;
	/**
	 * Set by doSdkPay only for a non-null user; a null argument keeps the previous value, which
	 * getQihooPay then uses.
	 */
	protected QihooUserInfo mQihooUserInfo;
	/**
	 * Empty data is ignored and posts no event. error_code 0 posts succeed, and every other code
	 * posts failed. 4010201 and 4009911 also clear the token or QT flag and show a toast, while -2
	 * sets both flags back to true. optInt reads a missing error_code as 0, so it counts as
	 * success. Non-JSON text posts nothing and shows a data-format toast instead.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			OLog.d("---------mPayCallback---", "mPayCallback, data is " + data);
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonRes = null;
				boolean isCallbackParseOk = false;
				try {
					jsonRes = new JSONObject(data);
					int error_code = jsonRes.optInt("error_code");
					isCallbackParseOk = true;
					switch (error_code) {
						case 0:
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"succeed"));

							break;
						case -1:
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));
							break;
						case 1:
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));
							break;
						case 4010201:
							isAccessTokenValid = false;
							Toast.makeText(activity,R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));
							break;
						case 4009911:
							isQTValid = false;
							Toast.makeText(activity,R.string.qt_invalid, Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));
							break;
						case -2:
							isAccessTokenValid = true;
							isQTValid = true;
							final String error_msg = jsonRes
									.optString("error_msg");
							String msg = activity.getString(R.string.pay_callback_toast,
									error_code, error_msg);
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));

							break;
						default:
							EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));
							break;
					}
				} catch (Exception e) {
					OLog.e("---------mPayCallback-----", "e: " + e.toString());
					e.printStackTrace();
				}
				if (!isCallbackParseOk) {
					Toast.makeText(activity, activity.getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
				}

			}

		}
	};
	/**
	 * Static, so shared by every SDK360Pay instance; within this class only mPayCallback changes
	 * them.
	 */
	protected static boolean isAccessTokenValid = true;

	protected static boolean isQTValid = true;

	public SDK360Pay(Activity activity) {
		super();
		this.activity = activity;
	}


	/**
	 * result needs at least two entries, and result[1] must be an integer string. getPayIntent
	 * parses it, and a NumberFormatException there is caught and reported as failed.
	 */
	public void doSdkPay(QihooUserInfo userinfo,String[] result,int functionCode){
        OLog.i("------doSdkPay--result---","price "+result[1]);


        if(userinfo!=null){
            OLog.i("--------doSdkPay----","usrinfo "+userinfo.getName() );
            mQihooUserInfo=userinfo;
        }
        // Offline, checkLoginInfo passes even with no user.
        if(!checkLoginInfo(userinfo)){
            OLog.i("--------doSdkPay----","checkLoginInfo");
            return;
        }else{
            if(Matrix.isOnline()){
                OLog.i("--------doSdkPay----","isOnline");
            }

            QihooPayInfo pay = getQihooPayInfo(result,functionCode);
            Intent intent = null;
            try {
                intent = getPayIntent(pay,result,functionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when getQihooPayInfo returns null, whose getters then throw inside
            // getPayIntent, or when result[1] is not numeric; both exceptions are caught above.
            if (intent == null) {
                EventBus.getDefault().post(new MessageCenter(MessageCenter.paySucced,"failed"));
                return;
            }
            intent.putExtra("function_code", functionCode);
			Matrix.invokeActivity(activity, intent, mPayCallback);
        }
    }

    /**
     * A null pay is only logged, then throws NullPointerException at the first getter, which
     * doSdkPay catches. Orientation is always sent as landscape.
     */
    protected Intent getPayIntent(QihooPayInfo pay , String[] result,int functionCode) {
        OLog.i("--------doSdkPay----","getPayIntent   0");
        if(pay==null){
            OLog.i("--------doSdkPay----","pay==null");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", true);
        // qihoo_user_id is added only when the pay info has a non-empty user id.
        if (!TextUtils.isEmpty(pay.getQihooUserId())) {
            bundle.putString("qihoo_user_id", pay.getQihooUserId());
        }
        bundle.putString("amount", pay.getMoneyAmount());
        bundle.putString("product_name", pay.getProductName());
        bundle.putString("product_id",pay.getProductId());

        // server-side payment notification address for this game
        String notifyUrl = "http://oapi.gamestore.example/goods/v2/pay/pay_call_back/plat/573784/gindex/"
                + activity.getString(com.orange.org_player_new_alone748794.huawei.R.string.game_id);
        // This URL, built from the game_id resource, is what the SDK receives as notify_uri; the
        // pay info's own notify URI is not copied.
        bundle.putString("notify_uri", notifyUrl);

        bundle.putString("app_name", pay.getAppName());
        bundle.putString("app_user_name", pay.getAppUserName());
        bundle.putString("app_user_id", pay.getAppUserId());
        bundle.putString("app_ext_1", pay.getAppExt1());
        bundle.putString("app_ext_2", pay.getAppExt2());
        bundle.putString("app_order_id", pay.getAppOrderId());
        bundle.putInt("function_code", functionCode);

        // Integer division: "600" gives 6, "650" also gives 6, and any amount under 100 gives 0.
        bundle.putInt("PRODUCT_COUNT", Integer.parseInt(result[1])/100);
        OLog.i("--------doSdkPay-","PRODUCT_COUNT " +Integer.parseInt(result[1])/100 );
       // Server, grade, balance and party fields are fixed placeholders; the game money is named
       // 鲜花 (flowers), and the role id and name reuse the app user id and name.
       bundle.putString("SERVER_ID", "0");
        bundle.putString("SERVER_NAME", "无");
        bundle.putInt("EXCHANGE_RATE", 1);
		bundle.putString("GAMEMONEY_NAME", "鲜花");
		bundle.putString("ROLE_ID", pay.getAppUserId());
		bundle.putString("ROLE_NAME", pay.getAppUserName());
		bundle.putInt("ROLE_GRADE", 0);
		bundle.putInt("ROLE_BALANCE", 0);
		bundle.putString("ROLE_VIP", "0");
		bundle.putString("ROLE_USERPARTY", "无");
        Intent intent = new Intent(this.activity, ContainerActivity.class);
        intent.putExtras(bundle);

        OLog.i("--------doSdkPay----","getPayIntent   finish ");
        return intent;
    }

    private boolean checkLoginInfo(QihooUserInfo userinfo) {
        return this.checkLoginInfo(userinfo, null);
    }

    /**
     * Fails only when the SDK reports online and the user is null or not valid; it then toasts
     * hint, which defaults to a login-required message.
     */
    private boolean checkLoginInfo(QihooUserInfo userinfo,String hint) {
        boolean isValid = true;
        if(Matrix.isOnline() && (userinfo==null || !userinfo.isValid())){
            isValid = false;
            if(TextUtils.isEmpty(hint)){
                hint = "需要登录才能执行此操作";
            }
			Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * Only function codes 1025, 1035 and 1036 build a pay info; any other code returns null, and
     * doSdkPay then reports the pay as failed. PayBackgroundActivity is started for every code.
     */
    protected QihooPayInfo getQihooPayInfo(String[] result,int functionCode){
        QihooPayInfo pay  = null;

        OLog.i("--------doSdkPay----","isOnline");
		// 1025 builds the same info as 1035 and 1036; it differs only in running before the
		// background activity is started.
		if(functionCode ==1025){
			pay  = getQihooPay(result,result[1]);
		}

		Intent intent = new Intent(activity, PayBackgroundActivity.class);
		activity.startActivity(intent);

        OLog.i("--------getQihooPayInfo--","functionCode "+functionCode );

        if(functionCode == 1036|| functionCode ==1035){
            pay  = getQihooPay(result,result[1]);
		}

        return pay;
    }

	/**
	 * Builds the pay info from the cached mQihooUserInfo and result. A missing user id posts
	 * notLogin but does not stop the build. The info is still returned with a null user id and the
	 * AppUserName and AppUserId placeholders.
	 */
	private QihooPayInfo getQihooPay(String[] result,String moneyAmount){

        OLog.i("--------doSdkPay----","getQihooPay");

        String userId =null;
        if(mQihooUserInfo!=null){
            userId=mQihooUserInfo.getId();
        }

        OLog.i("--------doSdkPay----","---qihooUserId "+userId);
        if(TextUtils.isEmpty(userId)){

            EventBus.getDefault().post(new MessageCenter(MessageCenter.notLogin,""));
        }

        QihooPayInfo qihooPay = new QihooPayInfo();
        qihooPay.setQihooUserId(userId);
        qihooPay.setMoneyAmount(moneyAmount);
        qihooPay.setExchangeRate("1");
        qihooPay.setProductName(activity.getString(com.orange.org_player_new_alone748794.huawei.R.string.app_name));
        qihooPay.setProductId("100");
        // Stored on the pay info only; getPayIntent sends its own notify_uri instead.
        qihooPay.setNotifyUri("http://mgame.360.cn/gamecp/status");
        qihooPay.setAppName(activity.getString(R.string.demo_pay_app_name));
        if(mQihooUserInfo!=null&&!TextUtils.isEmpty(mQihooUserInfo.getName())){
            qihooPay.setAppUserName(mQihooUserInfo.getName());
        }else{
            qihooPay.setAppUserName("AppUserName");
        }

        if(mQihooUserInfo!=null&&!TextUtils.isEmpty(mQihooUserInfo.getId())){
            qihooPay.setAppUserId(mQihooUserInfo.getId());
        }else{
            qihooPay.setAppUserId("AppUserId");
        }

        // The same result[0] value fills ext1, ext2 and the app order id.
        qihooPay.setAppExt1(result[0]);
        qihooPay.setAppExt2(result[0]);
        qihooPay.setAppOrderId(result[0]);
        OLog.i("--------doSdkPay----","setAppOrderId   "+result[0]);
        return qihooPay;
    }



}
