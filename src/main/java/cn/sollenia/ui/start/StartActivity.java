/*
 * Runs the launch screen. onRequestUrlFinish fetches the start data, which caches six per-section
 * ad entries, sets the login type and speech setup, and then either starts the startup queue or
 * shows the agreement panel. The queue is taskList, a list of Runnables: nextTask removes and runs
 * the head, and each step calls nextTask again once its work or callback is done, so the steps run
 * one after another and a step that never calls it stops the chain. startTasks launches the queue
 * at most once, from the agree button, a stored earlier agreement or the countdown begun by
 * onCloseEvent. The splash ad step ends by opening MainActivity and finishing this screen, and
 * onDestroy then cancels the countdown, the fetch and the loaders.
 */
package cn.sollenia.ui.start;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sollenia.ApiConfig;
import cn.sollenia.App;
import cn.sollenia.Jiuweb;
import cn.sollenia.MainActivity;
import cn.sollenia.ad.AdConfig;
import cn.sollenia.ad.LauncherAd;
import cn.sollenia.base.BaseActivity;
import cn.sollenia.bean.BaseResult;
import cn.sollenia.bean.CloseSplashEvent;
import cn.sollenia.bean.StartBean;
import cn.sollenia.network.RetryWhen;
import cn.sollenia.start.GetAdConfigController;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.start.GetLocationController;
import cn.sollenia.start.RequestUrlLifecycleEventObserver;
import cn.sollenia.utils.AgainstCheatUtil;
import cn.sollenia.utils.MMkvUtils;
import cn.sollenia.utils.OnGetListener;
import cn.sollenia.utils.Retrofit2Utils;
import cn.sollenia.v1.StartService;
import cn.sollenia.v1.VodService;
import cn.lvdou.vod.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseActivity {

    /**
     * Key under which the whole start data reply is written to the disk cache in onNext.
     */
    public final static String KEY_START_BEAN = "KEY_START_BEAN";
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.tv_start)
    TextView textView;
    @BindView(R.id.iv_image)
    ImageView imageView;
    @BindView(R.id.start_frame)
    ViewGroup start_frame;
    @BindView(R.id.adContainerLayout)
    public ViewGroup adContainerLayout;
    /**
     * Only faded by fadeOutImage when it has been set.
     */
    TextView loadTv;
    private TextView tishijiazai;
    /**
     * Subscription of the latest start data fetch; onSubscribe disposes any older live one before
     * storing the new one, and stopGet disposes it in onDestroy.
     */
    private Disposable disposable;
    private Disposable disposable1;
    /**
     * Created on the first getStartData call and reused for later fetches.
     */
    private StartService startService;
    private GetAdConfigController getAdConfigController;
    private GetLocationController getLocationController;
    /**
     * Once true, onRequestUrlFinish no longer fetches start data. init sets it when a startup ad
     * description arrived, and startTasks sets it when the queue starts.
     */
    private boolean isInit = false;
    /**
     * Guards startTasks so the queue is rebuilt and started only on its first call.
     */
    private boolean isTaskStarted = false;
    /**
     * Seconds left in the countdown; onCloseEvent resets it to MAX_TIME before each run and the
     * tick decrements it after showing it.
     */
    private int start_time = MAX_TIME;
    
    private LauncherAd launcherAd;
    /**
     * Created with the activity on the main thread, so the countdown ticks run on that thread.
     */
    private Handler handler = new Handler();
    private static final int MAX_TIME = 5;
    /**
     * Checked by the tick as a second way to start the queue before the count passes zero.
     */
    private boolean isClosed = false;
    private List<Runnable> taskList;
    /**
     * Countdown tick. From start_time 5 it shows 5, 4, 3, 2, 1, 0 one second apart. When the value
     * drops below 0 it calls startTasks, about 6 s after onCloseEvent.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setTime(start_time);
            start_time--;
            if (start_time < 0 || isClosed) {
                startTasks();
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * Description of the startup_adv entry from the last start data reply; init marks the screen
     * initialised only when it is non-empty.
     */
    private String ad_str;
    private LinearLayout yh;
    private Button tongy;
    /**
     * Preferences file and key remembering that the agree button was pressed, so a later launch
     * with startup_adv status 0 starts the queue without showing the panel again.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final String PREF_CLICKED = "button_clicked";

    /**
     * Layout for this screen, handed to BaseActivity.
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher theme is set before super.onCreate so it is in place before the window and
        // its views are created.
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 注册生命周期观察者
        RequestUrlLifecycleEventObserver requestUrlLifecycleEventObserver = new RequestUrlLifecycleEventObserver(this);
        // Added to this activity's lifecycle, so it receives this screen's lifecycle events; it is
        // built with a reference to this screen.
        getLifecycle().addObserver(requestUrlLifecycleEventObserver);
        TextView  yhxy = findViewById(R.id.yhxy);
        TextView  ysxy = findViewById(R.id.ysxy);
        tishijiazai = findViewById(R.id.tishijiazai);

        // The ad container is shown and raised above the other children of its parent so a splash
        // ad drawn into it is not covered.
        adContainerLayout.setVisibility(View.VISIBLE);
        adContainerLayout.bringToFront();
        adContainerLayout.requestLayout();
        adContainerLayout.invalidate();
        // Builds the queue but runs nothing; startTasks later rebuilds it and calls nextTask, so
        // steps begin only after agreement or the countdown.
        initTask();
        Log.d("132256001", "页面启动");
        yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open a page under App.BASE_URL in Jiuweb, passing the
                // address under "url" and the page title under "name".
                String url = App.BASE_URL + "/xieyi/yonghuxieyi.html";
                Intent intent = new Intent(StartActivity.this, Jiuweb.class);
                intent.putExtra("url", url);
                intent.putExtra("name", "用户协议");
                startActivity(intent);
            }

        });

        ysxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = App.BASE_URL + "/xieyi/yszc.html";
                Intent intent = new Intent(StartActivity.this, Jiuweb.class);
                intent.putExtra("url", url);
                intent.putExtra("name", "隐私政策");
                startActivity(intent);
            }

        });
        // Registered last, after the views and the queue exist: onCloseEvent is a sticky
        // subscriber, so a CloseSplashEvent posted before this point is delivered on registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Resets the shared Retrofit state, then fetches start data only when ApiConfig.MOGAI_BASE_URL
     * is set and isInit is still false, so calls after a handled start do nothing beyond the
     * reset.
     */
    public void onRequestUrlFinish() {
        Retrofit2Utils.INSTANCE.reset();
        if (ApiConfig.MOGAI_BASE_URL != null) {
            if (!isInit) {
                getStartData();
            }
        }
    }
    /**
     * Shows the agreement layout; the agree button hides it again, while the decline button ends
     * the process.
     */
    private void showAgreementPanel(){
        yh = findViewById(R.id.yh);
        yh.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the step queue without running anything: the location permission, then the city
     * blacklist, then ad config, then splash ad, then analytics, then the X5 core. Calling it again
     * replaces whatever steps were left.
     */
    private  void initTask(){
        taskList = new ArrayList<>();
        //定位权限: the permission result moves the queue on
        taskList.add(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    nextTask();
                } else {
                    // Request code 1 is not checked on return: onRequestPermissionsResult advances
                    // the queue for any result, so a denial does not stop startup.
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        });
        //城市黑名单
        taskList.add(new Runnable() {
            @Override
            public void run() {
                // Two loads in sequence: the city first, then the blacklist, and the queue moves
                // on only from the blacklist callback.
                getLocationController = new GetLocationController(StartActivity.this);
                getLocationController.load(new Runnable() {
                    @Override
                    public void run() {
                        GetBlackListController.getInstance().load(StartActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                // initBlack runs after both loads so it receives the city that was
                                // just loaded.
                                GetBlackListController.getInstance().initBlack(getLocationController.city);
                                nextTask();
                            }
                        });
                    }
                });
            }
        });
        //开始广告初始化
        taskList.add(new Runnable() {
            @Override
            public void run() {
                // The next step waits for this controller's load callback.
                getAdConfigController = new GetAdConfigController(StartActivity.this);
                getAdConfigController.load(new Runnable() {
                    @Override
                    public void run() {
                        // AdConfig receives the loaded config before the splash step, which
                        // branches on AdConfig's init state.
                        AdConfig.getInstance().setAdConfig(getAdConfigController.adConfig);
                        nextTask();
                    }
                });
            }
        });
        //开屏广告
        taskList.add(new Runnable() {
            @Override
            public void run() {
                // 如果Ad未初始化，先初始化AD，然后再加载广告
                if (AdConfig.getInstance().isInitFinish()) {
                    loadSplashAd();
                } else {
                    // Both callbacks can arrive after the screen has closed, so they check
                    // isFinishing and isDestroyed before touching it. A failed ad init skips the
                    // splash ad, goes to the next step and opens the main screen, as a failed
                    // splash ad does.
                    OnGetListener<Boolean> callback = new OnGetListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            if (!isFinishing() && !isDestroyed()) {
                                loadSplashAd();
                            }
                        }
                        @Override
                        public void onFail(String message) {
                            if (!isFinishing() && !isDestroyed()) {
                                // nextTask here runs the analytics step, which calls nextTask for
                                // the X5 step, which calls it again on an empty list, so both
                                // steps finish before the main screen opens.
                                nextTask();
                                openMainActivity();
                            }
                        }
                    };
                    AdConfig.getInstance().initAd(callback);
                }
            }
        });

        //友盟初始化
        taskList.add(new Runnable() {
            @Override
            public void run() {
                // The channel comes from the UMENG_CHANNEL manifest entry, or getChannel's
                // fallback when the package lookup throws.
                String channel = getChannel();
                Log.d("UMENG_DEBUG", "====== 友盟正式初始化开始 ======");
                Log.d("UMENG_DEBUG", "获取到的渠道值：" + channel);
                String appKey = "YOUR_UMENG_APPKEY";
                Log.d("UMENG_DEBUG", "AppKey: " + appKey);
                UMConfigure.init(getApplicationContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
                UMConfigure.setLogEnabled(true);
                // The app-wide agreement flag is set here, right after analytics init.
                App.getInstance().isAgreeUserAgreement = true;
                Log.d("UMENG_DEBUG", "友盟初始化完成，用户协议状态：" + App.getInstance().isAgreeUserAgreement);
                Log.d("UMENG_DEBUG", "====== 友盟正式初始化结束 ======");
                nextTask();
            }
        });
        //X5内核
        taskList.add(new Runnable() {
            @Override
            public void run() {
                // X5内核初始化
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean b) {
                        Log.i(getClass().getName(), "initX5Environment onViewInitFinished");
                    }

                    @Override
                    public void onCoreInitFinished() {
                        Log.i(getClass().getName(), "initX5Environment onCoreInitFinished");
                    }
                };
                // initX5Environment reports through the callback, which only logs; the queue moves
                // on right after the call without waiting for it.
                QbSdk.initX5Environment(App.getInstance(), cb);
                nextTask();
            }
        });
    }

    /**
     * Creates and loads the splash ad unless the screen is going away, in which case the step is
     * skipped by calling nextTask.
     */
    private void loadSplashAd() {
        if (!isFinishing() && !isDestroyed()) {
            launcherAd = new LauncherAd(this);
            launcherAd.setOnListener(new LauncherAd.OnListener() {
                @Override
                public void onFinish() {
                    // Apart from a failed ad init or a finishing screen, this is the only route
                    // from the splash step on to the analytics and X5 steps.
                    nextTask();
                }
            });
            launcherAd.setAdCallback(new LauncherAd.AdCallback() {
                @Override
                public void onAdFailed() {
                    Log.d(TAG, "Launcher ad load failed, call openMainActivity");
                    // Failed and closed both open MainActivity without advancing the queue.
                    openMainActivity();
                }
                @Override
                public void onAdClosed() {
                    Log.d(TAG, "Launcher ad closed, call openMainActivity");
                    openMainActivity();
                }
            });
            launcherAd.load();
        } else {
            Log.e(TAG, "Activity is finishing or destroyed, skip ad load");
            nextTask();
        }
    }

    /**
     * Pops and runs the first remaining step; on an empty list it returns, which is how the queue
     * ends. Steps run on the calling thread, so steps that call nextTask synchronously run the
     * rest of the queue inside the same call.
     */
    private void nextTask(){
        if(taskList.size() <= 0) return;
        Runnable task = taskList.remove(0);
        task.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        nextTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        nextTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("xxxxxxx", "startbean========001onResume");
    }
    
    /**
     * Stops the countdown, the start data request, the pending ad config and city loads and
     * releases the splash ad so their callbacks no longer reach this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        stopGet();
        if (getAdConfigController != null) {
            getAdConfigController.stop();
        }
        if (getLocationController != null) {
            getLocationController.stop();
        }
        if (launcherAd != null) {
            launcherAd.destroy();
        }
    }

    private void getTabThreeName() {
        VodService vodService = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
        AgainstCheatUtil.showWarn(vodService);
    }

    /**
     * Fetches the start data and handles it in onNext; onError and onComplete both end in init.
     */
    private void getStartData() {
        Log.i("xxxxxxx", "startbean========001");
        if (startService == null) {
            startService = Retrofit2Utils.INSTANCE.createByGson(StartService.class);
        }
        // The request runs on the IO scheduler and results are handled on the main thread;
        // onTerminateDetach drops the references between chain and observer once it terminates,
        // and RetryWhen decides whether errors are retried before onError is reached.
        startService.getStartBean()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(1,10))
                .subscribe(new Observer<BaseResult<StartBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("xxxxxxx", "disposable========haha111");
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        disposable = d;
                    }
                    @Override
                    public void onNext(BaseResult<StartBean> baseResult) {
                        Log.i("xxxxxxx", "startbean========haha111");
                        if (baseResult != null) {
                            Log.i("xxxxxxx", "startbean========111");
                            if (baseResult.isSuccessful()) {
                                Log.i("xxxxxxx", "startbean========222");
                                if (baseResult.getData() != null) {
                                    Log.i("xxxxxxx", "startbean========333");
                                    StartBean startBean = baseResult.getData();
                                    Log.e("result","startBean:"+startBean.toString());

                                    // The reply is cached to disk before any of its fields is
                                    // inspected.
                                    CacheDiskStaticUtils.put(KEY_START_BEAN, startBean);

                                    if (startBean != null){
                                        StartBean.Ads ads_json = startBean.getAds();

                                        StartBean.Ads cachedAds = new StartBean.Ads();

                                        // Reads the six previously cached ad slots, stored as JSON
                                        // under ad_index, ad_cartoon, ad_sitcom, ad_vod,
                                        // ad_searcher and ad_variety; the null checks below cover
                                        // slots that gave no object.
                                        Gson gson = new Gson();
                                        // 读取缓存
                                        StartBean.Ad cached_index = gson.fromJson(SPUtils.getInstance().getString("ad_index"), StartBean.Ad.class);
                                        StartBean.Ad cached_cartoon = gson.fromJson(SPUtils.getInstance().getString("ad_cartoon"), StartBean.Ad.class);
                                        StartBean.Ad cached_sitcom = gson.fromJson(SPUtils.getInstance().getString("ad_sitcom"), StartBean.Ad.class);
                                        StartBean.Ad cached_vod = gson.fromJson(SPUtils.getInstance().getString("ad_vod"), StartBean.Ad.class);
                                        StartBean.Ad cached_searcher = gson.fromJson(SPUtils.getInstance().getString("ad_searcher"), StartBean.Ad.class);
                                        StartBean.Ad cached_variety = gson.fromJson(SPUtils.getInstance().getString("ad_variety"), StartBean.Ad.class);
                                        // 设置进 Ads 对象
                                        cachedAds.setIndex(cached_index);
                                        cachedAds.setCartoon(cached_cartoon);
                                        cachedAds.setSitcom(cached_sitcom);
                                        cachedAds.setVod(cached_vod);
                                        cachedAds.setSearcher(cached_searcher);
                                        cachedAds.setVariety(cached_variety);
                                        // Saved here before the ad descriptions are merged; the
                                        // block after the six slots saves the merged ads again.
                                        MMkvUtils.Companion.Builds().saveStartBean(startBean);

                                        // Every slot and define_account are read without null
                                        // checks, so this block needs the reply to carry all of
                                        // them.
                                        if (ads_json != null) {
                                            //每个广告数据存储
                                            StartBean.Ad ad_index = ads_json.getIndex();
                                            // 检查 description 是否为空或长度为0
                                            if (ads_json.getIndex().getDescription() == null || ads_json.getIndex().getDescription().isEmpty()) {
                                                // 如果缓存存在，将缓存中的 description 赋值给 ad_index.description
                                                if (cachedAds.getIndex() != null && cachedAds.getIndex().getDescription() != null && !cachedAds.getIndex().getDescription().isEmpty()) {
                                                    // For example, a new index entry with an empty
                                                    // description and a cached one with description
                                                    // "abc" is stored back with "abc"; a non-empty new
                                                    // description is kept and replaces the cached one.
                                                    ad_index.setDescription(cachedAds.getIndex().getDescription());
                                                }
                                            }
                                            // The merged index entry overwrites its cached JSON,
                                            // so the next fetch falls back to it.
                                            String ad_index_json = gson.toJson(ads_json.getIndex(), StartBean.Ad.class);
                                            //缓存ad
                                            SPUtils.getInstance().put("ad_index", ad_index_json);
                                            // The cartoon, sitcom, vod, searcher and variety slots
                                            // repeat the index merge: keep the new description,
                                            // else take a non-empty cached one, then write the
                                            // entry back under its key.
                                            StartBean.Ad ad_cartoon = ads_json.getCartoon();
                                            // 检查 description 是否为空或长度为0
                                            if (ads_json.getCartoon().getDescription() == null|| ads_json.getCartoon().getDescription().isEmpty()) {
                                                // 如果网络广告为空或者长度为0 且 缓存存在，将缓存中的 description 赋值给 ad_cartoon.description
                                                if (cachedAds.getCartoon() != null && cachedAds.getCartoon().getDescription() != null && !cachedAds.getCartoon().getDescription().isEmpty()) {
                                                    ad_cartoon.setDescription(cachedAds.getCartoon().getDescription());

                                                }
                                            }
                                            String ad_cartoon_json = gson.toJson(ads_json.getCartoon(), StartBean.Ad.class);
                                            //缓存ad
                                            SPUtils.getInstance().put("ad_cartoon", ad_cartoon_json);
                                            StartBean.Ad ad_sitcom = ads_json.getSitcom();
                                            // 检查 description 是否为空或长度为0
                                            if (ads_json.getSitcom().getDescription() == null || ads_json.getSitcom().getDescription().isEmpty()) {
                                                // 如果网络广告为空或者长度为0 且 缓存存在，将缓存中的 description 赋值给 ad_sitcom.description
                                                if (cachedAds.getSitcom() != null && cachedAds.getSitcom().getDescription() != null && !cachedAds.getSitcom().getDescription().isEmpty()) {
                                                    ad_sitcom.setDescription(cachedAds.getSitcom().getDescription());

                                                }
                                            }
                                            String ad_sitcom_json = gson.toJson(ads_json.getSitcom(), StartBean.Ad.class);
                                            //缓存ad
                                            SPUtils.getInstance().put("ad_sitcom", ad_sitcom_json);
                                            StartBean.Ad ad_vod = ads_json.getVod();
                                            // 检查 description 是否为空或长度为0
                                            if (ads_json.getVod().getDescription() == null || ads_json.getVod().getDescription().isEmpty()) {
                                                // 如果网络广告为空或者长度为0 且 缓存存在，将缓存中的 description 赋值给 ad_vod.description
                                                if (cachedAds.getVod() != null && cachedAds.getVod().getDescription() != null && !cachedAds.getVod().getDescription().isEmpty()) {
                                                    ad_vod.setDescription(cachedAds.getVod().getDescription());

                                                }
                                            }
                                            String ad_vod_json = gson.toJson(ads_json.getVod(), StartBean.Ad.class);
                                            //缓存ad
                                            SPUtils.getInstance().put("ad_vod", ad_vod_json);
                                            StartBean.Ad ad_searcher = ads_json.getSearcher();
                                            // 检查 description 是否为空或长度为0
                                            if (ads_json.getSearcher().getDescription() == null || ads_json.getSearcher().getDescription().isEmpty()) {
                                                // 如果网络广告为空或者长度为0 且 缓存存在，将缓存中的 description 赋值给 ad_searcher.description
                                                if (cachedAds.getSearcher() != null && cachedAds.getSearcher().getDescription() != null && !cachedAds.getSearcher().getDescription().isEmpty()) {
                                                    ad_searcher.setDescription(cachedAds.getSearcher().getDescription());

                                                }
                                            }
                                            String ad_searcher_json = gson.toJson(ads_json.getSearcher(), StartBean.Ad.class);
                                            //缓存ad
                                            SPUtils.getInstance().put("ad_searcher", ad_searcher_json);
                                            StartBean.Ad ad_variety = ads_json.getVariety();
                                            // 检查 description 是否为空或长度为0
                                            if (ads_json.getVariety().getDescription() == null || ads_json.getVariety().getDescription().isEmpty()) {
                                                // 如果网络广告为空或者长度为0 且 缓存存在，将缓存中的 description 赋值给 ad_variety.description
                                                if (cachedAds.getVariety() != null && cachedAds.getVariety().getDescription() != null && !cachedAds.getVariety().getDescription().isEmpty()) {
                                                    ad_variety.setDescription(cachedAds.getVariety().getDescription());

                                                }
                                            }
                                            String ad_variety_json = gson.toJson(ads_json.getVariety(), StartBean.Ad.class);
                                            //缓存ad
                                            SPUtils.getInstance().put("ad_variety", ad_variety_json);


                                            //更新缓存中的广告
                                            StartBean cacheStartBean = MMkvUtils.Companion.Builds().loadStartBean("");
                                            // Reloads the stored start data and saves it again
                                            // with the merged ads; nothing is written when the
                                            // load returns null.
                                            if (cacheStartBean != null) {
                                                cacheStartBean.setAds(ads_json);
                                                MMkvUtils.Companion.Builds().saveStartBean(cacheStartBean);
                                            }
                                            // The startup and speech entries come from the same
                                            // ads object; the login type below is copied from
                                            // define_account's status.
                                            StartBean.Ad startup_adv = ads_json.getStartup_adv();//开屏广告
                                            StartBean.Ad xunfei_appid = ads_json.getXunfei_appid();//讯飞语音
                                            //设置登陆类型
                                            ApiConfig.LVDOU_LOGIN_TYPE = ads_json.getDefine_account().getStatus();
                                            MMkvUtils.Companion.Builds().saveSearchHot(startBean.getSearch_hot());

                                            // 初始化讯飞语音
                                            if (xunfei_appid != null && xunfei_appid.getDescription() != null) {
                                                // Speech is set up only when the entry has a
                                                // description and status 1; the description is
                                                // passed as the appid.
                                                if (xunfei_appid.getStatus() == 1) {
                                                    ApiConfig.UNFEIYUYIN = 1;
                                                    SpeechUtility.createUtility(mActivity, "appid=" + xunfei_appid.getDescription());
                                                }
                                            }
                                            //开屏广告
                                            if (startup_adv != null) {
                                                // Kept for init, which runs from onComplete after
                                                // this handler returns.
                                                ad_str = startup_adv.getDescription();
                                                // Status 0 gates the queue behind the agreement: a
                                                // stored earlier agreement starts it at once,
                                                // otherwise the panel is shown. With any other
                                                // status this handler starts nothing, leaving the
                                                // countdown from onCloseEvent.
                                                if (startup_adv.getStatus() == 0) {
                                                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                                    boolean isButtonClicked = settings.getBoolean(PREF_CLICKED, false);
                                                    tongy = findViewById(R.id.tongy);


                                                    if (isButtonClicked){
                                                        startTasks();
                                                    }else {
                                                       showAgreementPanel();
                                                    }

                                                    // The listener is set even when the queue already
                                                    // started; a press saves the agreement, starts the
                                                    // queue, which startTasks ignores if already
                                                    // running, and hides the panel.
                                                    tongy.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                                            SharedPreferences.Editor editor = settings.edit();
                                                            editor.putBoolean(PREF_CLICKED, true);
                                                            editor.apply();
                                                            startTasks();
                                                            yh = findViewById(R.id.yh);
                                                            yh.setVisibility(View.GONE);
                                                        }
                                                    });

                                                }

                                            }
                                        }
                                    }



                                }
                            }
                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.i("xxxxxxx", "startbean========555" + e.getMessage());
                        MMkvUtils.Companion.Builds().saveUrlList("");
                        init();
                    }
                    @Override
                    public void onComplete() {
                        init();
                    }
                });
    }

    /**
     * Disposes the current fetch so its callbacks no longer run; called from onDestroy.
     */
    private void stopGet() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Marks the screen as initialised only when a startup ad description arrived. Otherwise a
     * later onRequestUrlFinish may fetch again. startTasks can start the queue either way.
     */
    private void init() {
        if (StringUtils.isEmpty(ad_str)) {
            return;
        }
        LogUtils.e(ad_str);
        isInit = true;
    }
    /**
     * Fades the image, and loadTv when set, from opaque to transparent over 500 ms in a single
     * run; started together with the countdown.
     */
    private void fadeOutImage() {
        // 创建一个ValueAnimator对象，从1.0到0.0
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);

        // 设置动画持续时间为500毫秒
        animator.setDuration(500);

        // 设置动画不重复
        animator.setRepeatCount(0);

        // 设置动画监听器，当动画更新时，改变ImageView的透明度
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The views may be unbound by the time a frame arrives, so each is checked before
                // its alpha is set.
                if(imageView != null) {
                    imageView.setAlpha((Float) animation.getAnimatedValue());
                    if (loadTv != null) {
                        loadTv.setAlpha((Float) animation.getAnimatedValue());
                    }
                }
                System.out.println("onAnimationUpdate " + animation.getAnimatedValue());
            }
        });

        animator.start();
    }

    /**
     * Posts the label update to the UI thread; R.string.skip is formatted with the remaining
     * seconds, for example 3.
     */
    private void setTime(final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // unbind clears textView, so a late post may find it null.
                if (textView != null) {
                    textView.setText(StringUtils.getString(R.string.skip, time));
                }
            }
        });
    }

    /**
     * Starts the queue at most once, and marks the screen as initialised so no later
     * onRequestUrlFinish fetches the start data again.
     */
    private void startTasks(){
        if(!isTaskStarted) {
            isTaskStarted = true;
            isInit = true;
            initTask();
            nextTask();
        }
    }

    /**
     * Starts MainActivity and finishes this screen, so onDestroy then releases the loaders and the
     * ad.
     */
    private void openMainActivity() {

        ActivityUtils.startActivity(MainActivity.class);
        finish();
    }

    /**
     * Decline button, bound in StartActivity_ViewBinding: runs the base back handling, then kills
     * this app's process.
     */
    @OnClick(R.id.butongy)
    void butongyi() {
        super.onBackPressedSupport();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Sticky and on the main thread: each event resets the count to MAX_TIME, shows it, schedules
     * the first tick a second later and starts the fade, so the countdown reaches startTasks even
     * without the agreement path.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseSplashEvent closeEvent){
        start_time = MAX_TIME;
        setTime(MAX_TIME);
        handler.postDelayed(runnable, 1000);
        fadeOutImage();
    }

    /*
     *  通过 PackageManager 读取 AndroidManifest.xml 的 <application> 中
     *  <meta-data android:name="UMENG_CHANNEL" android:value="xxxx" />
     */
    public String getChannel() {
        try {
            // PackageManager方式读取渠道值
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns the manifest UMENG_CHANNEL value; when the package lookup throws, the
            // fallback below is returned instead.
            if (appInfo != null) {
                String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                Log.d("App", "获取到的 channel 值：" + channel);
                return channel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 如果读取失败，返回默认值"其他"
        return "其他";
    }

}
