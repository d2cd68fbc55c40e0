/*
 * Hosts the Unity player inside a native layout and bridges Unity to the Matrix game SDK for
 * login, payment and reward features. Unity calls public methods such as userGoToPayBuyUnity, and
 * results travel back through UnityPlayer.UnitySendMessage to the "Main Camera" object. SDK and
 * network outcomes arrive as EventBus MessageCenter events in onMessageMain, which share the
 * result, qihooUserInfo and orderMsg fields with the pay path. The "isLogin" flag in the
 * "user_info" preferences decides between silent login and account switching. EventBus
 * registration in onCreate must be paired with the unregister in onDestroy.
 */
package com.orange.independent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.org_player_new_alone748794.huawei.R;
import com.orange.player.MyApplication;
import com.orange.player.listener.IParameter;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Root.TCAgentStatistics.TCAgentData;
import main.opalyer.business.GameInfo;
import main.opalyer.business.payorder.OrderNetWork;
import main.opalyer.business.payorder.PayOrder;
import main.opalyer.business.sdk.MessageCenter;
import main.opalyer.business.sdk.QihooUserInfo;
import main.opalyer.business.sdk.SDK360Login;
import main.opalyer.business.sdk.SDK360Pay;
import main.opalyer.data.DataBean;
import main.opalyer.data.DialogAdapter;
import main.opalyer.rbrs.utils.CustomToast;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * UI主 Activity，负责整体界面流程控制
 */
public class Unity360MainAcitivity extends com.unity3d.player.UnityPlayerActivity {
    /**
     * Set to this activity in onCreate; used as the context for SPUtils, PayOrder, analytics
     * events and the progress dialog.
     */
    private Context mContext = null;
    /**
     * Appended as the fourteenth field of the pipe-separated launch string built in startGame,
     * after AuthorityFile.
     */
    private String language = "0";

    private boolean isFirstLogin = false;

    /**
     * Order data from the last "createOrder" message; kept so that a login that finishes after the
     * order was created can still start the payment.
     */
    private String[] result = null;

    private QihooUserInfo qihooUserInfo;

    private String intentFlowerNums = "0";

    private int count = 0;
    private List<String> dateList = new ArrayList<>();
    private List<String> adList = new ArrayList<>();
    private List<DataBean> changeList = new ArrayList<>();
    private String lastReceive = "";


    private LinearLayout mUnityView;


    /**
     * Each messageId selects one branch; ids are distinct strings, so at most one block runs per
     * event even though the last two checks are separate ifs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageMain(final MessageCenter center) {
        OLog.i("------messageId---", "messageId " + center.messageId + "  object" + center.obj);
        //已经登录成功
        if ("qihooUserInfoMSG".equals(center.messageId)) {
            OLog.i("------messageId---", "startGame orderMsg" + orderMsg);
            qihooUserInfo = (QihooUserInfo) center.obj;
            OLog.i("------------initSdk360--", "isFirstLogin " + isFirstLogin);
            SPUtils spUtils = new SPUtils(mContext, "user_info");
            // Only the first successful login, when "isLogin" is still false, sets the flag and
            // resumes a pending payment; later logins just refresh qihooUserInfo.
            if (!spUtils.getBoolean("isLogin")) {
                isFirstLogin = false;
                spUtils.putBoolean("isLogin", true);
                // A non-empty result means an order was created before the user had logged in, so
                // the dialog is closed and payment starts with the fresh user info.
                if (result != null && result.length > 0) {
                    cancelProgressDialog();
                    SDK360Pay pay = new SDK360Pay(Unity360MainAcitivity.this);
                    pay.doSdkPay(qihooUserInfo, result, 1025);
                }
            }

            //成功创建订单
        } else if ("createOrder".equals(center.messageId)) {
            // Stored before paying so the login branch above can retry with the same order if the
            // user has to log in first.
            result = (String[]) center.obj;
            cancelProgressDialog();
            if (result != null && result.length > 0) {
                SDK360Pay pay = new SDK360Pay(Unity360MainAcitivity.this);
                pay.doSdkPay(qihooUserInfo, result, 1025);
            } else {
                Toast.makeText(Unity360MainAcitivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
            }
            //未登录到360
        } else if ("notLogin".equals(center.messageId)) {
            Toast.makeText(Unity360MainAcitivity.this, "请先登录您的账号", Toast.LENGTH_LONG).show();
            cancelProgressDialog();
            isFirstLogin = true;
            // Reports "0" to Unity so the game treats the purchase as failed before the
            // account-switch screen opens.
            userPayOverForUnity("0");
            SDK360Login login = new SDK360Login(Unity360MainAcitivity.this);
            login.doSdkSwitchAccount(true);
            //支付结果
        } else if ("paySucced".equals(center.messageId)) {
            // A "succeed" result reports the msg passed to userGoToPayBuyUnity back to Unity; any
            // other result reports "0".
            if ("succeed".equals(center.obj.toString())) {
                userPayOverForUnity(orderMsg);
            } else {
                userPayOverForUnity("0");
            }
            // Reset so a later payment result without a new userGoToPayBuyUnity call cannot report
            // the previous order again.
            orderMsg = "0";
        }
        // Since this subscriber already runs on the main thread, runOnUiThread executes the
        // Runnable immediately rather than queuing it.
        if ("redeemSuccess".equals(center.messageId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("SUCCESS".equals(center.obj.toString())) {
                        // On success Unity receives center.count as the amount, the same callback
                        // name the pay and daily-reward paths use.
                        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", String.valueOf(center.count));
                    } else {
                        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", "0");
                    }
                }
            });
        }
        if ("controlShow".equals(center.messageId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("SUCCESS".equals(center.obj.toString())) {
                        // A "SUCCESS" result hides the daily-reward button; any other value leaves
                        // it visible.
                        iv_click.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private ImageView iv_click;
    private ImageView iv_redeem;
    private RelativeLayout loadBg;
    private GameInfo gameInfo;
    private ImageView runImg;
    private DataBean bean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.app_start_new);
        // Runs checkLogin on a worker thread so the network request does not block onCreate; its
        // outcome is not awaited here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OrderNetWork.getInstance(Unity360MainAcitivity.this).checkLogin();
            }
        }).start();
        initView();
        initUserInfo();
        login();
        // Registered last, after the views and SDK callback are set up, so messages handled in
        // onMessageMain find their views ready.
        EventBus.getDefault().register(this);

    }

    private void initView() {
        mUnityView = findViewById(R.id.unity_layout);
        iv_click = findViewById(R.id.iv_click);
        iv_redeem = findViewById(R.id.iv_redeem_code);
        loadBg = findViewById(R.id.load_bg);
        runImg = findViewById(R.id.run_img);
        // The cast requires run_img's drawable in the layout to be an AnimationDrawable.
        final AnimationDrawable anim = (AnimationDrawable) runImg.getDrawable();
        // Starting is posted so it runs after the view is attached to the window; an
        // AnimationDrawable started earlier in onCreate may not animate.
        runImg.post(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        });
        // Puts the inherited mUnityPlayer view into the layout's container so it appears once
        // UnityToAndroidLoadStart reveals it.
        mUnityView.addView(mUnityPlayer);
        sevenDaysRedeem();
        redeemCodeEX();

    }

    public void redeemCodeEX() {
        iv_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRedeemShow();
            }
        });
    }

    public void sevenDaysRedeem() {
        iv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShow(MyApplication.getDays());
            }
        });
    }

    private GridView gridView;
    private ImageView iv_delete;
    private TextView tv_show;
    private DialogAdapter adapter;
    private Dialog dialog;

    /**
     * Builds a new dialog on every call; count is the day total handed to DialogAdapter, which
     * with the saved state decides each cell's label.
     */
    public void dialogShow(int count) {
        dialog = new Dialog(this, R.style.Theme_Dialog_Custom);
        dialog.setContentView(R.layout.seven_dialog_layout);
        gridView = dialog.findViewById(R.id.gridView);
        iv_delete = dialog.findViewById(R.id.iv_dialog_delete);
        tv_show = dialog.findViewById(R.id.tv_text_show);
        // Eight day labels are appended to the shared adList; the close button and cancel listener
        // clear it again so the next opening starts from eight.
        adList.add("第一天");
        adList.add("第二天");
        adList.add("第三天");
        adList.add("第四天");
        adList.add("第五天");
        adList.add("第六天");
        adList.add("第七天");
        adList.add("第八天");
        adapter = new DialogAdapter(adList, Unity360MainAcitivity.this, count, MyApplication.getSaveState());
        // With no saved reward state, checkLogin is re-run in the background so a later opening
        // can show it; this dialog still opens with the empty state.
        if (MyApplication.getSaveState() == null || MyApplication.getSaveState().size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OrderNetWork.getInstance(Unity360MainAcitivity.this).checkLogin();
                }
            }).start();
            OLog.e("------->", "当前网络不佳，请稍后再试");
        }
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, so iv_delete is the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        // Sizes the window to 80% of the display in each direction, e.g. a 1920x1080 screen gives
        // 1536 wide by 864 high.
        params.height = (int) (display.getHeight() * 0.8);
        params.width = (int) (display.getWidth() * 0.8);
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                adList.clear();
            }
        });

        SpannableStringBuilder style = new SpannableStringBuilder("每天登录领取好礼，连续登录领取更多丰厚奖励！");
        // Colours characters 4 to 7 and 9 to 12 of the tip text red; setSpan end indices are
        // exclusive.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_show.setText(style);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                adList.clear();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's ViewHolder is read from the cell's tag, and its label text is the
                // only claim state checked here.
                DialogAdapter.ViewHolder holder = (DialogAdapter.ViewHolder) view.getTag();
                // A claimable label turns into the claimed label and icon; an already-claimed
                // label and any other label only show a toast.
                if (holder.textView.getText().toString().equals("领取")) {
                    holder.textView.setText("已领取");
                    holder.textView.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.shape_tv_background));
                    holder.imageView.setImageResource(R.drawable.jin_kai);
                    // Positions 0–1 give 1 flower, 2–6 give 2, and 7 (the eighth and last day)
                    // gives 3, each sent to Unity as the amount.
                    if (position <= 1) { // 第一天和第二天领取
                        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", "1");
                        CustomToast.showToast(Unity360MainAcitivity.this, "恭喜您获得1朵鲜花");
                    } else if (position > 1 && position < 7) {
                        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", "2");
                        CustomToast.showToast(Unity360MainAcitivity.this, "恭喜您获得2朵鲜花");
                    } else {
                        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", "3");
                        CustomToast.showToast(Unity360MainAcitivity.this, "恭喜您获得3朵鲜花");
                    }
                    iv_click.setImageResource(R.drawable.icon_2);
                    // Reports the claim with a 1-based day number, e.g. position 2 becomes day 3.
                    checkStatus(position);
                } else if (holder.textView.getText().toString().equals("已领取")) {
                    CustomToast.showToast(Unity360MainAcitivity.this, "您已领取过该宝箱");
                } else {
                    CustomToast.showToast(Unity360MainAcitivity.this, "暂时不满足领取条件");
                }
            }
        });
    }

    /**
     * Runs checkLoginB on a worker thread so the network call stays off the UI thread.
     */
    private void checkStatus(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OrderNetWork.getInstance(Unity360MainAcitivity.this)
                        .checkLoginB(position + 1);
            }
        }).start();
    }

    public void dialogRedeemShow() {
        // The EditText set as the dialog view lets AlertDialog allow the soft keyboard, which the
        // redeem input in the later layout relies on.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        EditText editText = new EditText(this);
        dialog.setView(editText);
        dialog.show();
        // The content is replaced after show(), and the input, button and close views are then
        // found through the dialog window.
        dialog.setContentView(R.layout.redeem_code_layout);
        ImageView iv_delete = dialog.getWindow().findViewById(R.id.iv_dialog_delete);
        final EditText et_input_code = dialog.getWindow().findViewById(R.id.et_input_redeem);
        Button bt_redeem = dialog.getWindow().findViewById(R.id.bt_redeem);

        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        params.height = (int) (display.getHeight() * 0.8);
        params.width = (int) (display.getWidth() * 0.8);
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String red_code = et_input_code.getText().toString();
                // Only an empty input is rejected; any non-empty text is sent to redeemCode, whose
                // result comes back as a "redeemSuccess" event.
                if (red_code.length() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives the worker thread a Looper so anything in redeemCode that
                            // needs one on its thread does not throw.
                            Looper.prepare();
                            OrderNetWork.getInstance(Unity360MainAcitivity.this).redeemCode(red_code);
                            // With quitSafely called first, loop handles only messages already due
                            // from redeemCode and then returns, letting the thread end.
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }).start();
                } else {
                    CustomToast.showToast(Unity360MainAcitivity.this, "请输入正确的验证码");
                }
            }
        });

    }

    /**
     * Hides the loading background and reveals the Unity container on the UI thread after a 500 ms
     * pause.
     */
    public void UnityToAndroidLoadStart() {
        OLog.i("----------UnityToAndroidLoadStart--", "UnityToAndroidLoadStart");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loadBg.setVisibility(View.GONE);
                mUnityView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initUserInfo() {
        // guid, version and gindexs share one literal id while userID and token start empty, which
        // makes startGame(IParameter) pass isFreeUser as false.
        String guid = "748794";
        String userID = "";
        String token = "";
        String version = "748794";
        String gindexs = "748794";
        // The external-storage base folder plus gindexs becomes the static OrgConfigPath.PathBase,
        // which GameInfo also keeps as its path.
        String PathBase = Environment.getExternalStorageDirectory() + "/AvgOrangeNewAloneFlower/";
        OrgConfigPath.PathBase = PathBase + gindexs;
        gameInfo = new GameInfo(guid, userID, token, version, gindexs, OrgConfigPath.PathBase);
    }


    private void login() {
        // The SDK callback drives startup: code 258 opens account switching, and code 2091 logs in
        // and launches the game.
        Matrix.setActivity(this, new CPCallBackMgr.MatrixCallBack() {
            @Override
            public void execute(Context context, int functionCode, String functionParams) {
                OLog.i("---------initSdk360-----", "functionCode: " + functionCode + " functionParams " + functionParams);
                SDK360Login login = new SDK360Login(Unity360MainAcitivity.this);
                // 回调码 258：切换账号；2091：根据是否登录过选择登录方式并启动游戏
                if (functionCode == 258) {
                    login.doSdkSwitchAccount(true);
                } else if (functionCode == 2091) {
                    SPUtils spUtils = new SPUtils(mContext, "user_info");
                    OLog.i("------------initSdk360--", "" + spUtils.getBoolean("isLogin"));
                    // A device that has logged in before (the "isLogin" flag set in onMessageMain)
                    // uses doSdkLogin; otherwise the user is sent to account switching.
                    if (spUtils.getBoolean("isLogin")) {
                        login.doSdkLogin(true);
                    } else {
                        login.doSdkSwitchAccount(true);
                    }

                    // The game starts right after the login request rather than waiting for its
                    // result, using the IParameter's code as the flower number.
                    startGame(new IParameter(0, ""));

                }
            }
        }, false);
    }


    public void startGame(String gameUID, int flowerNumber, boolean isPalace, String UserSSOID, String version, String token, String gindex, int gameWidth, int gameHeight, boolean isFreeUser, String AuthorityFile, boolean isBoxGame, int language,
                          int haveOrgMenu, int haveJianFanMenu) {
        // Pipe-separated launch string of 16 fields; note that isBoxGame and language precede
        // AuthorityFile, and the field language follows it.
        String info = gameUID + "|" + flowerNumber + "|" + isPalace + "|" + UserSSOID + "|" + version + "|" + token + "|" + gindex + "|" + gameWidth + "|" + gameHeight + "|" + isFreeUser + "|" + isBoxGame + "|" + language + "|" + AuthorityFile + "|" + this.language + "|" + haveOrgMenu + "|" + haveJianFanMenu ;
        // gameformat 为 "1" 时改用 JSON 格式的启动参数
        StringBuffer buffer = new StringBuffer();
        // This JSON is always built, but its values are fixed literals independent of the
        // arguments and it replaces info only when gameformat is "1".
        buffer.append("{\"flowerNum\":" + 0 + ",");
        buffer.append("\"uid\":\"" + "36885482" + "\",");
        buffer.append("\"isOrgVip\":\"" + "Guest" + "\",");
        buffer.append("\"gameHeight\":\"" + "540" + "\",");
        buffer.append("\"version\":\"" + "1_1.30.001.0405" + "\",");
        buffer.append("\"gameWidth\":\"" + "960" + "\",");
        buffer.append("\"api_base_rpg\":\"" + "https://www.game-portal.example/api/client" + "\",");
        buffer.append("\"fontType\":" + -1 + ",");
        buffer.append("\"token\":\"" + "YOUR_TOKEN" + "\",");
        buffer.append("\"isFlowerPath\":\"" + "path" + "\",");
        buffer.append("\"isFirst\":\"" + "first" + "\",");
        buffer.append("\"isNewBox\":\"" + "dulibao" + "\",");
        buffer.append("\"gindex\":" + "\"" + "748794" + "\",");
        buffer.append("\"guid\":\"" + "c1054ffe06f0cbc0fa1278630d149a0b" + "\",");
        buffer.append("\"api_base_c\":\"" + "https://c.game-portal.example/cloud/v1/index/" + "\",");
        buffer.append("\"android_rootpath\":\"" + "/storage/emulated/0/AvgOrangeNewAloneFlower/" + "/" + "748794" + "/" + "0" + "\",");
        buffer.append("\"fontType\":" + 0 + ",");
        buffer.append("\"haveOrgMenu\":" + 0 + ",");
        buffer.append("\"haveJianFanMenu\":" + 0 + ",");
        buffer.append("\"isLogOpen\":" + 0 + "}");
        if (getResources().getString(R.string.gameformat).equals("1")) {
            info = buffer.toString();
        }
        UnityPlayer.UnitySendMessage("Main Camera", "StartGame", info);


    }

    public void startGame(IParameter Param) {

        // Fills the full startGame with gameInfo fields, a fixed 960x540 size, isPalace true, no
        // box game, language -1 and both menu flags 0.
        startGame(gameInfo.guid, Param.code, true, gameInfo.userID, gameInfo.version, gameInfo.token,
                gameInfo.gindex, 960, 540, gameInfo.userID.length() > 0, gameInfo.PathBase + "/" + MyApplication.ssoid, false, -1, 0, 0);

    }

    public void queryOrder(String late) {

    }

    // 调用支付
    public void userGoToPayBuyUnity(String msg) {
        TCAgentData.onEvent(mContext, "购买鲜花");
        // Kept so the "paySucced" branch can send this same msg to Unity as the purchase result.
        orderMsg = msg;
        OLog.i("--------------userGoToPayBuyUnity---", "orderMsg " + orderMsg);
        new PayOrder(mContext).startPay(msg);
        // The progress dialog stays up until a "createOrder", "qihooUserInfoMSG" (with a pending
        // order) or "notLogin" message cancels it.
        showProgressDialog("创建订单中......");
    }

    private String orderMsg;

    // 回调Unity支付结果
    public String userPayOverForUnity(String msg) {
        // "0" marks a failed purchase for analytics; any other value counts as success, and in
        // both cases the value is passed to Unity unchanged.
        if ("0".equals(msg)) {
            TCAgentData.onEvent(mContext, "购买鲜花失败");
        } else {
            TCAgentData.onEvent(mContext, "购买鲜花成功");
        }
        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", msg);
        // Always returns null; callers get the outcome only through the Unity message.
        return null;
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the default handling and instead asks the SDK quit flow and Unity to handle
        // leaving the game.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDK360Login login = new SDK360Login(Unity360MainAcitivity.this);
            login.doSdkQuit(true);
            UnityPlayer.UnitySendMessage("Main Camera", "AndroidToUnityQuitGame", "");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    ProgressDialog progressDialog;

    /**
     * Shows the redeem button on the UI thread; its click listener was already attached in
     * initView.
     */
    public void UnityToAndRoidAD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_redeem.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and the SDK receive the same resume and pause calls as the activity, with
        // pause forwarded before super.onPause.
        TCAgentData.onResume(this);
        Matrix.onResume(this);
    }

    @Override
    protected void onPause() {
        TCAgentData.onPause(this);
        Matrix.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops onMessageMain from touching views of a destroyed activity.
        EventBus.getDefault().unregister(this);
        Matrix.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Matrix.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Matrix.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the SDK can finish login or pay screens it started.
        Matrix.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Matrix.onStop(this);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Matrix.onNewIntent(this, intent);
    }

    /**
     * Callable from any thread because the work is posted to the UI thread; one ProgressDialog
     * instance is created lazily and reused.
     */
    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                }
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                // If the dialog is already showing, the new message is ignored and the old text
                // stays.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }
        });

    }

    public void cancelProgressDialog() {
        // Safe to call before any dialog exists or when none is showing; both cases do nothing.
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            }
        });

    }
}
