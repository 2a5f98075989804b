package cn.sollenia;

/**
 * Settings that the start-up work fills in for the rest of the app.
 */
public class ApiConfig {
    /**
     * Base URL of the API that the services use; null until the server choice sets it.
     */
    public static String MOGAI_BASE_URL;
    /**
     * 1 unless the server choice says 2.
     */
    public static int WHITE = 1;
    /**
     * 登陆类型, from the start data.
     */
    public static int LVDOU_LOGIN_TYPE;
    /**
     * 1 when the xunfei speech slot is on.
     */
    public static int UNFEIYUYIN;
}
