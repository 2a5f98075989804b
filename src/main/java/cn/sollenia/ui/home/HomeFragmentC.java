/*
 * Builds the home screen: a tab strip over a view pager whose first tab is 推荐 and whose further
 * tabs are categories, plus a logo, a header background, rotating search hints and shortcuts to
 * search, history, downloads and a filtered listing. When the view is created it first compares
 * the app version with the server version held in App and may raise an update dialog. It then
 * draws the logo and background from the cached start config, wires the pager and search bar, and
 * shows the announcement. On each resume it registers with EventBus and, until one network load
 * has succeeded, shows categories from the MMKV cache and then replaces them with the server list,
 * both filtered by the current qx and sorted by type_sort; onPause unregisters and disposes the
 * request. The update dialog is kept in a field so the permission and activity-result callbacks
 * can find its widgets again.
 */
package cn.sollenia.ui.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sollenia.ApiConfig;
import cn.sollenia.App;
import cn.sollenia.base.BackMainFragment;
import cn.sollenia.base.BaseMainFragment;
import cn.sollenia.bean.PageResult;
import cn.sollenia.bean.StartBean;
import cn.sollenia.bean.TypeBean;
import cn.sollenia.network.RetryWhen;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.ui.down.AllDownloadActivity;
import cn.sollenia.ui.score.PlayScoreActivity;
import cn.sollenia.ui.screen.ScreenActivity3;
import cn.sollenia.ui.seek.SeekActivity;
import cn.sollenia.utils.MMkvUtils;
import cn.sollenia.utils.Retrofit2Utils;
import cn.sollenia.v1.TypeService;
import cn.lvdou.vod.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.sunfusheng.marqueeview.MarqueeView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back presses arrive through BackMainFragment; the first back on a category tab returns to 推荐
 * instead of leaving.
 */
public class HomeFragmentC extends BaseMainFragment implements BackMainFragment {

    public static final String KEY_START_BEAN = "KEY_START_BEAN";
    @BindView(R.id.tl_home)
    TabLayout tl_home;
    @BindView(R.id.vp_home)
    ViewPager vp_home;

    @BindView(R.id.xiazai)
    ImageView xiazai;
    @BindView(R.id.tv_home_all)
    TextView tv_home_all;
    @BindView(R.id.tv_home_seek)
    MarqueeView tv_home_seek;
    @BindView(R.id.iv_home_top_bg)
    ImageView iv_home_top_bg;
    @BindView(R.id.conPlayHis)
    ConstraintLayout conPlayHis;
    @BindView(R.id.tvHis)
    TextView tvHis;
    @BindView(R.id.tvHis1)
    TextView tvHis1;
    @BindView(R.id.imgClosHis)
    ImageView imgClosHis;
    /**
     * Becomes true only after a successful server response in onNext; while it is false, every
     * onResume reloads cached tabs and asks the server again, so a failed or interrupted request
     * is retried on the next resume.
     */
    private boolean isInit = false;
    private PagerFragmentAdapter pagerFragmentAdapter;
    /**
     * Holds the single in-flight category request; a new subscription disposes the previous one,
     * and stopGet disposes it on pause.
     */
    private Disposable disposable; //订阅者
    /**
     * Categories behind tabs 1..n, in the same order as the adapter after filtering and sorting,
     * so tab i maps to index i - 1. Null until the cache or the server has delivered.
     */
    private List<TypeBean> typeBeans; //分类列表
    /**
     * Static and volatile, so it is shared by every instance of this fragment and outlives a
     * recreated view; written by the pager listener and read by allScreen.
     */
    public static volatile int mPosition;
    @BindView(R.id.home_logo)
    ImageView home_logo;
    @BindView(R.id.iv_home_download)
    ImageView iv_home_download;
    /**
     * Matched in both onRequestPermissionsResult and onActivityResult; any other request code is
     * left to the superclass.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1001;

    @BindView(R.id.iv_home_history)
    ImageView iv_home_history;

    @BindView(R.id.wqddg_line)
    LinearLayout wqddg_line; // 获取 LinearLayout 对象

    private TabLayout.Tab oldTab; //旧的tab
    private View oldView; //旧的view

    private List<String> search_hot; //搜索

    public static HomeFragmentC newInstance() {

        // Attaches an empty arguments bundle; no values are passed in.
        Bundle args = new Bundle();

        HomeFragmentC fragment = new HomeFragmentC();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: homeLogo runs the version check before anything else, initView installs
        // the adapter that getData fills later on resume, and the announcement comes last.
        super.onViewCreated(view, savedInstanceState);
        homeLogo();

        initView();
        initData();
        // 如果公告不是"无公告"，显示弹窗
        if (!"无公告".equals(App.GONGGAO)) {
            // Any other value, including null, opens the announcement. This runs after homeLogo(),
            // so an update dialog raised in checkForUpdate() ends up underneath it.
            showDialog();
        }
    }

    private void initData() {

        // 为 LinearLayout 设置点击事件监听器
        wqddg_line.setOnClickListener(v -> {
            ActivityUtils.startActivity(SeekActivity.class);
        });

        // 搜索点击事件(搜索轮播)
        tv_home_seek.setOnItemClickListener((position, textView) -> ActivityUtils.startActivity(SeekActivity.class));
        // Hot search hints are read from local MMKV storage when the view is built.
        search_hot = MMkvUtils.Companion.Builds().loadSearchHot();
        tv_home_seek.startWithList(search_hot);


    }

    private void homeLogo() {
        // Runs first, so the update dialog is created before the announcement.
        checkForUpdate();
        //设置头像logo
        StartBean.Ad home_logo = Objects.requireNonNull(MMkvUtils.Companion.Builds().loadStartBean("")).getAds().getHome_logo();
        // The logo shows only when the ad has status 1; a missing ad or any other status hides the
        // view. With status 1, an empty description selects the user's avatar, and a non-empty
        // description is used as the image URL. If both the description and the stored avatar path
        // are empty, neither branch runs and the view keeps its layout image. equals is called on
        // the description directly, so it must be non-null here.
        if (home_logo != null && home_logo.getStatus() == 1) {
            if (home_logo.getDescription().equals("") && !MMkvUtils.Companion.Builds().loadUSER_PIC().equals("")) {
                // The avatar URL is MOGAI_BASE_URL plus "/" plus the stored path; a load error
                // falls back to default_avater, and memory plus DiskCacheStrategy.ALL caching let
                // a recreated view reuse the image.
                Glide.with(this)
                        .load(ApiConfig.MOGAI_BASE_URL + "/" + MMkvUtils.Companion.Builds().loadUSER_PIC())
                        .error(R.drawable.default_avater)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        //  减少重复加载：允许内存缓存 + 磁盘缓存原始数据/处理后数据
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(this.home_logo);

            } else if (!home_logo.getDescription().equals("")) {
                Picasso.get().load(home_logo.getDescription()).into(this.home_logo);
            }


        } else {
            this.home_logo.setVisibility(View.GONE);
        }


        //设置背景
        StartBean.Ad home_backg = Objects.requireNonNull(MMkvUtils.Companion.Builds().loadStartBean("")).getAds().getHome_backg();
        // Unlike the logo, the background has no status check: any ad with a non-null description
        // is loaded.
        if (home_backg != null) {
            if (home_backg.getDescription() != null) {
                Picasso.get().load(home_backg.getDescription()).into(iv_home_top_bg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; EventBus throws if the same subscriber is
        // registered twice, so both calls must stay in these matching callbacks.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // 第一次时加载数据
        if (!isInit) {
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSwitchCategoryEvent(HomeSwitchCategoryEvent event) {
        // Finds the first category whose type_name equals the event title; TextUtils.equals also
        // treats two nulls as equal. With no match or no categories loaded, the selected tab
        // stays. Example: typeBeans [电影, 剧集] and title 剧集 give pos 1, which selects tab 2.
        int pos = -1;
        if (typeBeans != null) {
            for (int i = 0; i < typeBeans.size(); i++) {
                if (android.text.TextUtils.equals(typeBeans.get(i).getType_name(), event.getTitle())) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos < 0) return;
        // position 0 为“推荐”，分类从 index=1 开始
        TabLayout.Tab tab = tl_home.getTabAt(pos + 1);
        if (tab != null) {
            tab.select();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gonePlayHistory(String message) {
        // Receives every String posted on the bus while registered; only the exact text 隐藏播放历史
        // hides the history bar, and nothing here shows it again.
        if ("隐藏播放历史".equals(message)) conPlayHis.setVisibility(View.GONE);

    }


    @Override
    public void onPause() {
        // Unregisters before super and stopGet so no bus events arrive once paused; disposing the
        // request also drops any pending result, leaving isInit false so the next resume fetches
        // again.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onPause();
        stopGet();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    private void initView() {
        // Keeps up to five pages on each side of the current one alive, so moving among nearby
        // category tabs does not rebuild their fragments.
        vp_home.setOffscreenPageLimit(5);
        // The adapter is built with the 推荐 title; cache and server loads later call clear and
        // addData on it.
        vp_home.setAdapter(pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(), "推荐"));
        // Tabs are generated from the adapter's page titles.
        tl_home.setupWithViewPager(vp_home);
        vp_home.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only recorded here; allScreen reads it to pick the category for the filter
                // screen.
                mPosition = position;
            }
        });
    }

    private void getData() {
        // Categories load only when ApiConfig.WHITE is 1; otherwise the pager keeps its initial
        // page and isInit stays false, so each resume checks again.
        if (ApiConfig.WHITE != 1) return;

        isInit = false;
        
        // 先尝试从缓存加载数据
        loadCachedData();
        
        // When createByGson returns null, no request is made and only the cached tabs show.
        TypeService service = Retrofit2Utils.INSTANCE.createByGson(TypeService.class);
        if (service != null) {
            // Network work runs on the io scheduler and results arrive on the main thread, where
            // the adapter and typeBeans are touched. onTerminateDetach drops the references to the
            // observer once the stream ends or is disposed, and failures are resubscribed as
            // RetryWhen decides before onError is reached.
            service.getTypeList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .retryWhen(new RetryWhen(1, 10))
                    .subscribe(new Observer<PageResult<TypeBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposes any earlier request still running so only the newest
                            // subscription can update the tabs.
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                                disposable = null;
                            }
                            disposable = d;
                        }

                        @Override
                        public void onNext(PageResult<TypeBean> pageResult) {
                            // Null or unsuccessful pages are ignored without touching isInit, so
                            // the next resume tries again.
                            if (pageResult == null || !pageResult.isSuccessful()) {
                                return;
                            }
                            isInit = true;
                            // The list is iterated directly, so a successful page must carry a
                            // non-null list.
                            List<TypeBean> beans = pageResult.getData().getList();

                            // 根据 qx 筛选数据
                            List<TypeBean> filteredBeans = new ArrayList<>();
                            // Keeps only categories whose qx equals the controller's current
                            // value. Example: current qx 2 and beans (qx 1, sort 1), (qx 2, sort
                            // 7), (qx 2, sort 3) leave sort 3 then sort 7, shown as tabs 1 and 2
                            // after 推荐.
                            int currentQx = GetBlackListController.getInstance().getQx();
                            for (TypeBean bean : beans) {
                                if (bean.getQx() == currentQx) {
                                    filteredBeans.add(bean);
                                }
                            }
                            // 按照 type_sort 从小到大排序
                            Collections.sort(filteredBeans, new Comparator<TypeBean>() {
                                @Override
                                public int compare(TypeBean o1, TypeBean o2) {
                                    return Integer.compare(o1.getType_sort(), o2.getType_sort());
                                }
                            });

                            // 更新数据
                            typeBeans = filteredBeans;
                            
                            // 缓存数据
                            saveTypeBeanListToCache(filteredBeans);
                            
                            if (pagerFragmentAdapter != null) {
                                pagerFragmentAdapter.clear();

                                pagerFragmentAdapter.addData(filteredBeans);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; isInit stays false and the cached tabs
                            // remain, so the next resume retries.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }
    }

    /**
     * 从缓存加载数据
     */
    private void loadCachedData() {
        try {
            // The key must match the one in saveTypeBeanListToCache; an empty or missing value
            // means there is nothing to show yet.
            String cachedData = MMkvUtils.Companion.Builds().loadString("home_type_bean_list", "");
            if (!android.text.TextUtils.isEmpty(cachedData)) {
                // TypeToken keeps the generic element type so Gson builds TypeBean objects;
                // malformed JSON throws, is caught below, and leaves the current tabs untouched.
                Type type = new TypeToken<List<TypeBean>>(){}.getType();
                List<TypeBean> cachedBeans = new com.google.gson.Gson().fromJson(cachedData, type);
                if (cachedBeans != null && !cachedBeans.isEmpty()) {
                    // 根据 qx 筛选数据
                    List<TypeBean> filteredBeans = new ArrayList<>();
                    // Same qx filter and type_sort order as the network path, so the cached tabs
                    // and typeBeans line up index for index just as fresh ones do.
                    int currentQx = GetBlackListController.getInstance().getQx();
                    for (TypeBean bean : cachedBeans) {
                        if (bean.getQx() == currentQx) {
                            filteredBeans.add(bean);
                        }
                    }
                    // 按照 type_sort 从小到大排序
                    Collections.sort(filteredBeans, new Comparator<TypeBean>() {
                        @Override
                        public int compare(TypeBean o1, TypeBean o2) {
                            return Integer.compare(o1.getType_sort(), o2.getType_sort());
                        }
                    });
                    
                    // 更新数据
                    typeBeans = filteredBeans;
                    if (pagerFragmentAdapter != null) {
                        // Cleared first, as in onNext(): on a later resume the tabs of the last
                        // load are still there.
                        pagerFragmentAdapter.clear();
                        pagerFragmentAdapter.addData(filteredBeans);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存TypeBean列表到缓存
     */
    private void saveTypeBeanListToCache(List<TypeBean> typeBeans) {
        // A null list is not stored, so the previous cache stays; an empty list is stored as []
        // and then skipped when read, because of the isEmpty check.
        if (typeBeans != null) {
            try {
                String dataJson = new com.google.gson.Gson().toJson(typeBeans);
                MMkvUtils.Companion.Builds().saveString("home_type_bean_list", dataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopGet() {
        // Does nothing when there is no request or it has already ended; clearing the field lets
        // the next onSubscribe start from nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }


    @OnClick({R.id.tv_home_all})
    void allScreen() {

        // mPosition counts the leading 推荐 tab, so a category sits at typeBeans index mPosition -
        // 1; e.g. mPosition 3 opens typeBeans.get(2). On 推荐 (mPosition 0) nothing opens.
        if (typeBeans == null || mPosition < 1 || (mPosition - 1) >= typeBeans.size()) return;

        ScreenActivity3.start("", typeBeans.get(mPosition - 1));
    }


    @OnClick({R.id.iv_home_history})
    void playScore() {
       ActivityUtils.startActivity(PlayScoreActivity.class);
    }


    @OnClick({R.id.xiazai})
    public void onXiazaiClick(View view) {
        ActivityUtils.startActivity(AllDownloadActivity.class);
    }




    @Override
    public boolean onBackPressedSupport() {
        // Back on any category tab selects 推荐 and is consumed; only on 推荐, or when the tab strip
        // is not bound, does the default handling run.
        if (tl_home != null && tl_home.getSelectedTabPosition() != 0) {
            TabLayout.Tab tabAt = tl_home.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
                return true;
            }
        }
        return super.onBackPressedSupport();
    }

    private AlertDialog dialog;
    private AlertDialog updateDialog;

    private void showDialog() {
        Log.d("132265880", "公告: " + App.GONGGAO + "   更新方式：" + App.GXX + "   内容：" + App.NRR + "   url：" + App.URLL + "   url2" + App.WURLL + "   版本号：" + App.BBHW);

        // 创建一个对话框构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);

        // 使用自定义布局
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        // Inflated with a null parent, since the dialog supplies its own window.
        View dialogView = inflater.inflate(R.layout.dialog_layout, null);

        // 获取视图中的控件
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        Button dialogButton = dialogView.findViewById(R.id.dialog_button);

        // 设置消息内容，使用App.GONGGAO
        dialogMessage.setText(App.GONGGAO);
        builder.setView(dialogView);


        // 创建一个对话框
        dialog = builder.create();

        // 设置按钮点击事件
        dialogButton.setOnClickListener(v -> {
            // 关闭对话框
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // 显示对话框
        dialog.show();
    }

    private void checkForUpdate() {
        // 获取当前App版本
        String currentVersion = AppUtils.getAppVersionName();

        // 获取最新版本号
        String latestVersionName = App.BBHW;
        Log.d("1322560033", "App版本号：" + currentVersion + "--后台版本号：" + latestVersionName + "App下载链接");
        // 比较版本号
        if (compareVersion(currentVersion, latestVersionName) < 0) {
            // 如果当前版本小于最新版本，直接显示更新对话框
            if (dialog != null && dialog.isShowing()) {
                // checkForUpdate() runs from homeLogo() before showDialog(), so on a new view this
                // only closes an announcement still held in the field from an earlier view.
                dialog.dismiss();
            }
            // Shown only for a strictly newer server version; equal versions such as 1.2 and 1.2.0
            // compare as 0, and no dialog appears.
            showUpdateDialog();
        }
    }

    /**
     * 检查存储权限（已停用，始终返回 false）
     * @return 是否有存储权限
     */
    private boolean checkStoragePermission() {
        // Always false, so the update-now button and onActivityResult take their no-permission
        // branches.
        return false;
    }
    /**
     * 提示存储权限已禁用
     */
    private void requestStoragePermission() {
        // 显示禁用提示
        Toast.makeText(_mActivity, "存储权限已禁用，无法下载更新", Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        // 创建对话框构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
        
        // 使用自定义布局
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View dialogView = inflater.inflate(R.layout.dialog_update, null);
        
        // 获取视图中的控件
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_update_message);
        Button updateNowButton = dialogView.findViewById(R.id.dialog_update_now);
        Button updateLaterButton = dialogView.findViewById(R.id.dialog_update_later);
        Button jumpButton = dialogView.findViewById(R.id.tiaozhuan);
        ProgressBar progressBar = dialogView.findViewById(R.id.dialog_update_progress);
        TextView progressText = dialogView.findViewById(R.id.dialog_update_progress_text);
        
        //是否强制更新
        if (App.GXX == 1) {
            updateLaterButton.setVisibility(View.GONE);
        }else{
            updateLaterButton.setVisibility(View.VISIBLE);
        }
        jumpButton.setOnClickListener(v -> {
            //跳转到App.WURLL的链接
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(App.WURLL);
            intent.setData(uri);
            // 仅在有应用能处理该链接时跳转
            if (requireActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                requireActivity().startActivity(intent);
            }
        });
        
        // 设置初始状态
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        dialogMessage.setText(App.NRR);
        updateNowButton.setText("立即更新");
        updateLaterButton.setText("稍后更新");
        
        builder.setView(dialogView);
        
        // 设置对话框不可取消
        builder.setCancelable(false);
        
        // Kept in updateDialog so the permission and activity-result callbacks can find its views
        // through its window.
        updateDialog = builder.create();
        
        // 设置立即更新按钮点击事件
        updateNowButton.setOnClickListener(v -> {
            // 检查存储权限
            if (checkStoragePermission()) {
                // 已有权限，开始下载
                dialogMessage.setText("正在下载更新...");
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                updateNowButton.setEnabled(false);
                updateLaterButton.setEnabled(false);
                jumpButton.setEnabled(false);
                // 开始下载
                downloadApk(updateDialog, progressBar, progressText);
            } else {
                // 没有权限，显示提示
                requestStoragePermission();
            }
        });
        
        // 设置稍后更新按钮点击事件
        updateLaterButton.setOnClickListener(v -> {
            // 关闭对话框
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        });
        
        // 显示对话框
        updateDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Only the storage request code is handled; grantResults is length-checked because it is
        // empty when the permission request was interrupted.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，开始下载
                if (updateDialog != null && updateDialog.isShowing()) {
                    // Widgets are found again through the dialog's decor view, since the
                    // references from showUpdateDialog live only inside its lambdas; the
                    // dialog_update layout must carry the same ids.
                    View view = updateDialog.getWindow().getDecorView();
                    ProgressBar progressBar = view.findViewById(R.id.dialog_update_progress);
                    TextView progressText = view.findViewById(R.id.dialog_update_progress_text);
                    TextView messageText = view.findViewById(R.id.dialog_update_message);
                    Button btnNow = view.findViewById(R.id.dialog_update_now);
                    Button btnLater = view.findViewById(R.id.dialog_update_later);
                    Button jumpButton = view.findViewById(R.id.tiaozhuan);
                    
                    // 更新UI
                    messageText.setText("正在下载更新...");
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    btnNow.setEnabled(false);
                    btnLater.setEnabled(false);
                    jumpButton.setEnabled(false);
                    // 开始下载
                    downloadApk(updateDialog, progressBar, progressText);
                } else {
                    // 如果对话框不存在，重新显示更新对话框
                    showUpdateDialog();
                }
            } else {
                // 权限被拒绝
                if (updateDialog != null && updateDialog.isShowing()) {
                    View view = updateDialog.getWindow().getDecorView();
                    TextView messageText = view.findViewById(R.id.dialog_update_message);
                    messageText.setText("需要存储权限才能下载更新，请授予权限后重试");
                } else {
                    Toast.makeText(requireContext(), "需要存储权限才能下载更新", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // 检查是否获得了权限
            if (checkStoragePermission()) {
                // 已获得权限，开始下载
                if (updateDialog != null && updateDialog.isShowing()) {
                    View view = updateDialog.getWindow().getDecorView();
                    ProgressBar progressBar = view.findViewById(R.id.dialog_update_progress);
                    TextView progressText = view.findViewById(R.id.dialog_update_progress_text);
                    TextView messageText = view.findViewById(R.id.dialog_update_message);
                    Button btnNow = view.findViewById(R.id.dialog_update_now);
                    Button btnLater = view.findViewById(R.id.dialog_update_later);
                    Button jumpButton = view.findViewById(R.id.tiaozhuan);
                    
                    // 更新UI
                    messageText.setText("正在下载更新...");
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    btnNow.setEnabled(false);
                    btnLater.setEnabled(false);
                    jumpButton.setEnabled(false);
                    // 开始下载
                    downloadApk(updateDialog, progressBar, progressText);
                } else {
                    // 如果对话框不存在，重新显示更新对话框
                    showUpdateDialog();
                }
            } else {
                // 未获得权限
                if (updateDialog != null && updateDialog.isShowing()) {
                    View view = updateDialog.getWindow().getDecorView();
                    TextView messageText = view.findViewById(R.id.dialog_update_message);
                    messageText.setText("需要存储权限才能下载更新，请授予权限后重试");
                } else {
                    Toast.makeText(requireContext(), "需要存储权限才能下载更新", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 比较两个版本号大小
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 如果version1小于version2返回-1，等于返回0，大于返回1
     */
    private int compareVersion(String version1, String version2) {
        // Null inputs throw instead of comparing.
        if (version1 == null || version2 == null) {
            throw new IllegalArgumentException("版本号不能为空");
        }

        // split takes a regex, so the dot is escaped; an empty string yields one empty part, which
        // parseInt rejects.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        // Missing trailing parts count as 0. Example: 1.10 against 1.9 compares 10 with 9 and
        // returns 1, numeric rather than text order; 2 against 2.0.0 returns 0.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

            if (v1 < v2) {
                return -1;
            }
            if (v1 > v2) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * 下载APK文件
     */
    private void downloadApk(AlertDialog dialog, ProgressBar progressBar, TextView progressText) {
        // 下载功能已禁用
        Toast.makeText(_mActivity, "下载功能已禁用", Toast.LENGTH_SHORT).show();
        // Shows the toast and closes whichever dialog was passed in, so the caller's progress
        // views vanish with it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 安装APK
     */
    private void installApk(File apkFile) {
        // A null or missing file only logs and shows a toast.
        if (apkFile != null && apkFile.exists()) {
            try {
                // The authority must equal the FileProvider authority declared for this package,
                // its name plus .fileprovider; getUriForFile throws IllegalArgumentException for
                // files outside the provider's configured paths, which the catch turns into a
                // toast.
                Uri apkUri = FileProvider.getUriForFile(_mActivity, 
                        _mActivity.getPackageName() + ".fileprovider", apkFile);

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI; NEW_TASK lets the intent
                // start outside the current task.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // 检查是否有应用能处理这个Intent
                if (installIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    _mActivity.startActivity(installIntent);
                } else {
                    Log.e("Update", "没有找到可以处理安装APK的Activity");
                    Toast.makeText(_mActivity, "无法安装应用，请检查权限", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Update", "安装APK失败: " + e.getMessage());
                Toast.makeText(_mActivity, "安装失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("Update", "APK文件不存在或为空");
            Toast.makeText(_mActivity, "更新文件不存在，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutResID() {
        // This layout must contain every view id bound above with BindView, or binding fails for
        // this fragment.
        return R.layout.fragment_homec;
    }

}
