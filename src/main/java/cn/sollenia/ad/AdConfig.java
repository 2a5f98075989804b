/*
 * Keeps the ad configuration in one lazily created shared instance, hands out ad slot ids from it,
 * and starts TTAdSdk. setAdConfig must run before initAd: until then every id accessor returns "",
 * so initAd reports "AppId is empty" and never touches the SDK. initAd turns off four receiver
 * components, initializes the SDK with mediation on and a controller that withholds device data,
 * then starts it and reports the result through the stored listener. isInitFinish turns true after
 * either start outcome, so it marks that the start attempt ended, not that it succeeded.
 */
package cn.sollenia.ad;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sollenia.App;
import cn.sollenia.bean.AdConfigObj;
import cn.sollenia.utils.OnGetListener;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public class AdConfig {
    /**
     * Created on the first getInstance call and reused by every later one, so all screens read the
     * same configuration.
     */
    private static AdConfig instance;
    /**
     * Stays null until setAdConfig is called; all id accessors fall back to "" while it is null.
     */
    private AdConfigObj adConfig;
    /**
     * Only the two TTAdSdk.start callbacks set this; the empty-appId path leaves it false.
     */
    private boolean isInitFinish = false;
    private boolean isCallInit = false;
    /**
     * Kept in a field because the start callbacks fire after initAd has returned.
     */
    private OnGetListener<Boolean> onInitListener;

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * 插屏广告ID
     */
    public String interstitialAdId() {
        // The "" fallback covers only a missing config object; a getter on a set object can still
        // return null, which is why initAd and LauncherAd test for both null and empty.
        return adConfig != null ? adConfig.getGg4() : "";
    }

    /**
     * 主页全屏视频广告ID
     */
    public String mainkaipingAdId() {
        return adConfig != null ? adConfig.getMainKaiping() : "";
    }

    /**
     * 信息流广告ID
     */
    public String informationAdId() {
        return adConfig != null ? adConfig.getGg3() : "";
    }

    /**
     * 启动页开屏广告ID
     */
    public String splashAdId() {
        return adConfig != null ? adConfig.getGg1() : "";
    }

    public String bannerAdId() {
        return adConfig != null ? adConfig.getGg2() : "";
    }

    /**
     * 广告SDK应用ID
     */
    public String appId() {
        return adConfig != null ? adConfig.getAppid() : "";
    }

    /**
     * 初始化是否完成
     */
    public boolean isInitFinish() {
        return isInitFinish;
    }

    /**
     * Accessors read this field on every call, so later ad loads see the new ids, but an SDK
     * already initialized keeps the appId it was given.
     */
    public void setAdConfig(AdConfigObj config) {
        this.adConfig = config;
    }

    public void initAd(OnGetListener<Boolean> listener) {
        this.onInitListener = listener;
        // Read once here; a config replaced after this call does not change the id passed to the
        // SDK.
        String appId = appId();
        
        // Both checks are needed because getAppid may return null even when a config object is
        // set.
        if (appId != null && !appId.isEmpty()) {
            // 禁用百度SDK的接收器
            disableBaiduSdkReceivers();
            
            // init must run before start, since start brings up the SDK with the configuration
            // registered here.
            TTAdSdk.init(App.getInstance(),
                new TTAdConfig.Builder()
                    .appId(appId)
                    .debug(false)
                    .useMediation(true) // 启用聚合
                    .customController(getTTCustomController())
                    .build());
            
            // 启动 SDK，结果通过回调通知
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.d("AdConfig", "TTAdSdk init success");
                    // Set before the listener runs, so a listener that reads isInitFinish already
                    // sees true.
                    isInitFinish = true;
                    if (onInitListener != null) {
                        onInitListener.onSuccess(true);
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    Log.e("AdConfig", "TTAdSdk init fail: " + msg + " code: " + code);
                    isInitFinish = true; // 即使初始化失败也标记为完成
                    if (onInitListener != null) {
                        // Only the message reaches the listener; the numeric code appears only in
                        // the log.
                        onInitListener.onFail(msg);
                    }
                }
            });
        } else {
            // On this path isInitFinish stays false and no SDK call is made.
            Log.e("AdConfig", "AppId is empty, cannot init ad SDK");
            if (onInitListener != null) {
                onInitListener.onFail("AppId is empty");
            }
        }
    }

    /**
     * 禁用百度SDK的接收器
     */
    private void disableBaiduSdkReceivers() {
        // All four calls share one try block, so an exception on one receiver skips the ones after
        // it; the error is only logged and initAd goes on to init the SDK.
        try {
            PackageManager pm = App.getInstance().getPackageManager();
            
            ComponentName receiver1 = new ComponentName(App.getInstance(), 
                "com.baidu.mobads.container.util.a");
            ComponentName receiver2 = new ComponentName(App.getInstance(), 
                "com.baidu.mobads.container.util.AppInstallReceiver");
            ComponentName receiver3 = new ComponentName(App.getInstance(), 
                "com.baidu.mobads.AppInstallReceiver");
            ComponentName receiver4 = new ComponentName(App.getInstance(), 
                "com.baidu.mobads.receiver.AppInstallReceiver");
            
            // The disabled state set through PackageManager persists for the app's components;
            // DONT_KILL_APP keeps the running process alive while the setting changes.
            pm.setComponentEnabledSetting(receiver1, 
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
                PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(receiver2, 
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
                PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(receiver3, 
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
                PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(receiver4, 
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
                PackageManager.DONT_KILL_APP);
            
            Log.d("AdConfig", "Baidu SDK receivers disabled successfully");
        } catch (Exception e) {
            Log.e("AdConfig", "Failed to disable Baidu SDK receivers: " + e.getMessage());
        }
    }

    /**
     * Every isCanUse method returns false and every identifier getter returns null, so the SDK
     * gets no phone state, Wi-Fi state, location, audio, external-write access, Android ID, OAID
     * or MAC address from the app.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return null;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public String getMacAddress() {
                return null;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getAndroidId() {
                return null;
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return true;
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return false;
                    }
                };
            }
        };
    }

}
