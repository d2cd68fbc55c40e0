/*
 * Starts a purchase on a background thread. It loads the endpoint config if pathGenerate is still
 * empty, then calls getCode, which runs the whole order chain and reports the outcome through the
 * createOrder event.
 */
package main.opalyer.business.payorder;

import android.content.Context;
import android.text.TextUtils;

import com.orange.player.MyApplication;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.rbrs.utils.OrgConfigPath;

/**
 * 创建订单等总操作
 */
public class PayOrder {

    private String uid; // 用户id
    private String token;
    private String ts;
    OrderNetWork orderNetWork = new OrderNetWork();
    private String code;
    private Context context;

    public PayOrder(Context context){
        // uid is read once here, so a later change to MyApplication.ssoid does not reach this
        // instance.
        uid = MyApplication.ssoid;
        this.context = context;
    }

    public void startPay(String goods_num){
        onGenerate(goods_num);
    }

    /**
     * 把创建订单放入后台线程执行
     * @param goods_num  商品数量
     */
    public void onGenerate(final String goods_num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(OrgConfigPath.pathGenerate)) { // 如果为空，获取配置信息

                    OLog.d("--------onGenerate---", " Runnable ");
                    String s = orderNetWork.getCfgInfo();
                    // A config failure ends the thread without posting any createOrder event.
                    if (TextUtils.isEmpty(s)) {
                        OLog.d("--------onGenerate---", "getCfgInfo");
                        return;
                    }
                }
                code = orderNetWork.getCode(uid, goods_num);// 第一步 获取code
            }
        }).start();
    }



}
