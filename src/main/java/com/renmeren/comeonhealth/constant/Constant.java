package com.renmeren.comeonhealth.constant;

/**
 * App-wide constants and a few process-wide values shared between screens.
 */
public class Constant {

    /**
     * true: staging H5 pages and debug-only UI; false: production.
     */
    public static boolean isDebug = false;

    /**
     * System property naming the backend base URL, e.g. "http://127.0.0.1:8089/". When it is set,
     * every Retrofit base URL goes to that server; when unset, the built-in addresses stay.
     */
    public static final String SERVER_PROPERTY = "comeonhealth.server";

    /**
     * 当前支付的订单类型，决定支付结果页之后去哪里：1 回到首页，2 体检订单详情，3 课程详情，
     * 4 可关闭的体检订单详情，5 医生问诊页。
     * The paying screen writes it before payment, and ActivityPayResult reads it.
     */
    public static int CURRENT_ORDER_TYPE;

    /**
     * 当前支付的订单号
     */
    public static String CURRENT_ORDER_NUMBER;

    /**
     * 当前支付的金额，已格式化的文本，例如 "¥19.99"
     */
    public static String CURRENT_ORDER_MONEY;

    /**
     * 当前购买的课程id，ActivityLessonDetail 没有收到 "id" 时使用
     */
    public static int CURRENT_COURSE_ID;

    /**
     * Returns the server set by the system property SERVER_PROPERTY, or defaultUrl when the
     * property is unset or empty.
     */
    public static String server(String defaultUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return defaultUrl;
        }
        return server;
    }
}
