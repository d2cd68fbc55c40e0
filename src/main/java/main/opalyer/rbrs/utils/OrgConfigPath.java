/*
 * Global, mutable static addresses for the network code. FeedBackModel reads FeedBack, and the
 * initialised addresses can be reassigned at runtime like the rest.
 */
package main.opalyer.rbrs.utils;

/**
 * 路径与接口地址；配置接口返回的地址在运行时填入
 */
public class OrgConfigPath {
    /**
     * These fields start null and stay null until something assigns them, so any reader must run
     * after that point.
     */
    public static String PathBase;
    public static String orgBaseUrl;

    public static String pathGenerate;
    public static String pathGetCode;
    public static String pathGetUserATs;
    public static String pathNotify;
    public static String pathQueryOrder;
    public static String tgpLogin;
    public static String tgpCallback;
    public static String urlForLogin;
    public static String urlForGenerate;
    public static String urlForCheck;
    public static String urlForBackup;

    // 兑换码
    public static String RedeemCode = "https://www.game-portal.example/api/alone/redeem_code";
    // 七日登录状态
    public static String CheckRewards = "https://www.game-portal.example/api/alone/check_rewards";
    // 领取七日奖励
    public static String sendInfoToServer = "https://www.game-portal.example/api/alone/get_rewards";
    // 意见反馈（错误日志）
    public static String FeedBack = "https://www.game-portal.example/api/alone/feedback";
    // 360 用户信息
    public static String QihooUserApi = "https://openapi.360.cn/user/me.json";
}
