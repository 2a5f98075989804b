/*
 * Application subclass. In onCreate it stores itself for getInstance, reads BASE_URL from the
 * base_url string resource and initialises Utils with itself. The other static fields start with
 * the defaults shown here.
 */
package cn.sollenia;

import android.app.Application;

import cn.lvdou.vod.R;

import com.blankj.utilcode.util.Utils;

/**
 * The application: holds the server address and the announcement and update settings that the
 * screens read.
 */
public class App extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static App instance;

    /**
     * Base URL of the app's API server, read from the base_url setting.
     */
    public static String BASE_URL;

    /**
     * 公告; "无公告" means there is none to show.
     */
    public static String GONGGAO = "无公告";
    /**
     * 更新方式: 1 forces the update.
     */
    public static int GXX = 0;
    /**
     * 更新内容.
     */
    public static String NRR = "";
    public static String URLL = "";
    /**
     * Download page of the newest version.
     */
    public static String WURLL = "";
    /**
     * Newest version name; "0" means no newer version.
     */
    public static String BBHW = "0";

    /**
     * Starts false on every process start; nothing in this class saves it.
     */
    public boolean isAgreeUserAgreement = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read once per process from resources, so it follows the build's base_url value.
        BASE_URL = getString(R.string.base_url);
        Utils.init(this);
    }
}
