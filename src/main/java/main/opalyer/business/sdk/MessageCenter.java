/*
 * Event object that the 360 login and pay classes post on EventBus. It carries a message id, taken
 * from the constants below in this code, and an untyped payload in obj, with an optional count and
 * date string.
 */
package main.opalyer.business.sdk;

public class MessageCenter {

    public static final String loginSuccess="loginSuccess";
    public static final String controlShow="controlShow";
    public static final String notLogin="notLogin";
    public static final String payFinish="payFinish";
    public static final String qihooUserInfoMSG="qihooUserInfoMSG";
    public static final String cancleBG="cancleBG";
    public static final String payDialog="payDialog";
    /**
     * The value is "redeemSuccess", not the field name, so subscribers should compare against this
     * constant rather than a literal.
     */
    public static final String REDEEM_CODE="redeemSuccess";
    public static final String createOrder="createOrder";
    public static final String flowerNums="flowerNums";
    public static final String orderId="orderId";
    public static final String paySucced="paySucced";
    public static final String clickHome="clickHome";
    public static final String sevenDaysFlower="sevenDaysFlower";
    public  String messageId;
    public Object obj;

    public int count;
    public String dateNow;

    public MessageCenter(String messageId, Object obj, int count, String dateNow) {
        this.messageId = messageId;
        this.obj = obj;
        this.count = count;
        this.dateNow=dateNow;
    }

    /**
     * Leaves count at 0 and dateNow null.
     */
    public MessageCenter(String messageId, Object obj) {
        this.messageId = messageId;
        this.obj = obj;
    }
}
