/*
 * Runs MainActivity's home tab against the local server in the state the app is in after start-up.
 * Each launch first fetches the start data through Retrofit and saves it, as the start screen
 * would, then builds and sets up a fresh activity, so edits to the server data or to App's static
 * values made before a launch take effect on it. The tests then work the screen through its tab
 * layout, pager, click targets, dialogs and EventBus events, and check screens it starts through
 * the queued intents.
 */
package cn.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.sollenia.bean.TypeBean;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.ui.down.AllDownloadActivity;
import cn.sollenia.ui.home.HomeSwitchCategoryEvent;
import cn.sollenia.ui.score.PlayScoreActivity;
import cn.sollenia.ui.screen.ScreenActivity3;
import cn.sollenia.ui.seek.SeekActivity;
import cn.sollenia.utils.MMkvUtils;
import cn.sollenia.utils.Retrofit2Utils;
import cn.sollenia.v1.StartService;
import cn.lvdou.vod.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.marqueeview.MarqueeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's home tab as the app shows it after the start screen saved the start data.
 */
public class HomeTabTest extends AppTest {

    @Before
    public void chooseServer() {
        // Set before any launch so Retrofit2Utils can build services; AppTest leaves it null.
        ApiConfig.MOGAI_BASE_URL = server.baseUrl();
    }

    private MainActivity launch() {
        // The start bean must be saved before the activity is built, because the screen reads its
        // header, logo and ad settings from it.
        MMkvUtils.Companion.Builds().saveStartBean(
                Retrofit2Utils.INSTANCE.createByGson(StartService.class).getStartBean().blockingFirst().getData());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> tabs(MainActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tl_home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The short run lets posted click work take place, including the re-enable post of
        // ButterKnife's debouncing listener, so the next click is not swallowed.
        runFor(Duration.ofMillis(100));
    }

    @Test
    public void categoryTabsShowTheCurrentQxSortedAndAreCached() {
        MainActivity activity = launch();
        // The category list arrives asynchronously; four tabs means the fixed first tab plus three
        // categories.
        waitFor(() -> tabs(activity).size() == 4);
        assertEquals(Arrays.asList("推荐", "电视剧", "动漫", "电影"), tabs(activity));
        // The raw cache entry is parsed to check what the screen wrote after loading the
        // categories.
        List<TypeBean> cached = new Gson().fromJson(MMkvUtils.Companion.Builds().loadString("home_type_bean_list", ""),
                new TypeToken<List<TypeBean>>() {
                }.getType());
        assertEquals("电视剧", cached.get(0).getType_name());
        // The cache holds only the three server categories, not the fixed first tab.
        assertEquals(3, cached.size());
    }

    @Test
    public void cachedTabsShowFirstAndNothingLoadsUnlessWhite() throws Exception {
        // Without getTypeList in the data the category request fails, so only the cache can supply
        // tabs.
        editData(json -> json.getAsJsonObject("api").remove("getTypeList"));
        MMkvUtils.Companion.Builds().saveString("home_type_bean_list",
                "[{\"type_name\":\"旧片\",\"type_sort\":2,\"qx\":1},{\"type_name\":\"藏片\",\"type_sort\":1,\"qx\":2},{\"type_name\":\"新片\",\"type_sort\":1,\"qx\":1}]");
        // With WHITE at 2 the screen shows only the fixed first tab, even though a cache exists.
        ApiConfig.WHITE = 2;
        MainActivity grey = launch();
        runFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("推荐"), tabs(grey));

        ApiConfig.WHITE = 1;
        ActivityController<MainActivity> white = Robolectric.buildActivity(MainActivity.class).setup();
        // With WHITE at 1 the cache shows at once, with no waiting: the qx 2 entry is left out and
        // the sort 1 entry comes before the sort 2 one.
        assertEquals(Arrays.asList("推荐", "新片", "旧片"), tabs(white.get()));
        // the failed request leaves the cache shown, and coming back shows it once more in place
        white.pause().resume();
        assertEquals(Arrays.asList("推荐", "新片", "旧片"), tabs(white.get()));
    }

    @Test
    public void blacklistedCityShowsOnlyItsCategories() {
        // A plain FragmentActivity is enough to host the blacklist load, which reports through the
        // callback.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] loaded = {false};
        GetBlackListController.getInstance().load(host, () -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        // Matching a city on the loaded list leaves only that city's categories after the fixed
        // first tab.
        GetBlackListController.getInstance().initBlack("深圳市");
        MainActivity activity = launch();
        waitFor(() -> tabs(activity).size() == 3);
        assertEquals(Arrays.asList("推荐", "少儿", "纪录片"), tabs(activity));
    }

    @Test
    public void backOnACategoryReturnsToTheFirstTabThenLeaves() {
        MainActivity activity = launch();
        waitFor(() -> tabs(activity).size() == 4);
        TabLayout tabLayout = activity.findViewById(R.id.tl_home);
        tabLayout.getTabAt(2).select();
        // The first back press on a later tab selects tab 0 instead of finishing; only the second
        // one finishes.
        activity.onBackPressed();
        assertEquals(0, tabLayout.getSelectedTabPosition());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerShowsTheLogoAndBackgroundFromTheStartData() throws Exception {
        MainActivity activity = launch();
        ImageView logo = activity.findViewById(R.id.home_logo);
        ImageView background = activity.findViewById(R.id.iv_home_top_bg);
        // Both images load asynchronously from the server's files, and a BitmapDrawable means they
        // were decoded.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && background.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, logo.getVisibility());

        // launch saves the edited start data first, so a status of 0 hides the logo on the new
        // activity.
        editData(json -> startAds(json).getAsJsonObject("home_logo").addProperty("status", 0));
        assertEquals(View.GONE, launch().findViewById(R.id.home_logo).getVisibility());
    }

    @Test
    public void savedUserPictureShowsWhenTheLogoHasNoUrl() throws Exception {
        // An empty description leaves the logo without a URL, so the saved user picture path is
        // tried instead.
        editData(json -> startAds(json).getAsJsonObject("home_logo").addProperty("description", ""));
        MMkvUtils.Companion.Builds().saveString("user_pic", "img/logo.png");
        MainActivity activity = launch();
        ImageView logo = activity.findViewById(R.id.home_logo);
        Object placeholder = logo.getDrawable();
        // Only a change away from the first drawable is required, so the check holds whatever
        // image is decoded.
        waitFor(() -> logo.getDrawable() != placeholder && logo.getDrawable() != null);
    }

    @Test
    public void announcementShowsAndItsButtonClosesIt() {
        // Any notice other than the one AppTest sets makes the screen show the notice dialog.
        App.GONGGAO = "今晚十点维护";
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今晚十点维护", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogShowsOnlyForANewerVersion() {
        // A version of "1.0" is not newer than the app's, so no dialog appears.
        App.BBHW = "1.0";
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // "1.0.10" counts as newer, and GXX of 1 makes the update forced.
        App.BBHW = "1.0.10";
        App.NRR = "修复了播放问题";
        App.GXX = 1;
        launch();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了播放问题", ((TextView) forced.findViewById(R.id.dialog_update_message)).getText().toString());
        // A forced update hides the later button, so the dialog cannot be dismissed.
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_update_later).getVisibility());
        forced.findViewById(R.id.dialog_update_now).performClick();
        // Robolectric grants no storage permission, so the update button only shows a toast and
        // the dialog stays open.
        assertEquals("存储权限已禁用，无法下载更新", ShadowToast.getTextOfLatestToast());
        assertTrue(forced.isShowing());

        App.GXX = 0;
        App.WURLL = "https://example.com/app.apk";
        MainActivity activity = launch();
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(App.WURLL));
        // No activity resolves the view intent yet, so the click starts nothing.
        later.findViewById(R.id.tiaozhuan).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Registering a browser activity for the intent lets the next click start it with the
        // download URL.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        later.findViewById(R.id.tiaozhuan).performClick();
        assertEquals(App.WURLL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The later button is shown again for an update that is not forced, and it closes the
        // dialog.
        later.findViewById(R.id.dialog_update_later).performClick();
        assertFalse(later.isShowing());
    }

    @Test
    public void searchBarHotWordsHistoryAndDownloadOpenTheirScreens() {
        MMkvUtils.Companion.Builds().saveSearchHot(Arrays.asList("流浪地球", "西游记"));
        MainActivity activity = launch();
        MarqueeView marquee = activity.findViewById(R.id.tv_home_seek);
        // The saved hot words feed the marquee in their saved order; after three seconds it has
        // moved on to the second word.
        assertEquals("流浪地球", ((TextView) marquee.getCurrentView()).getText().toString());
        runFor(Duration.ofSeconds(3));
        assertEquals("西游记", ((TextView) marquee.getCurrentView()).getText().toString());
        // Each click must open its own screen; the queue is read after every click so one click's
        // intent cannot be taken for another's.
        click(activity, R.id.tv_home_seek);
        assertEquals(SeekActivity.class.getName(), startedScreen().getComponent().getClassName());
        click(activity, R.id.wqddg_line);
        assertEquals(SeekActivity.class.getName(), startedScreen().getComponent().getClassName());
        click(activity, R.id.iv_home_history);
        assertEquals(PlayScoreActivity.class.getName(), startedScreen().getComponent().getClassName());
        click(activity, R.id.xiazai);
        Intent downloads = startedScreen();
        assertEquals(AllDownloadActivity.class.getName(), downloads.getComponent().getClassName());
        // The started intent is replayed to check that the download screen sets its own title.
        assertEquals("下载", Robolectric.buildActivity(AllDownloadActivity.class, downloads).setup().get().getTitle().toString());
    }

    @Test
    public void allOpensTheShownCategoryAndNothingOnTheFirstTab() {
        MainActivity activity = launch();
        waitFor(() -> tabs(activity).size() == 4);
        ((TabLayout) activity.findViewById(R.id.tl_home)).getTabAt(3).select();
        click(activity, R.id.tv_home_all);
        Intent screen = startedScreen();
        assertEquals(ScreenActivity3.class.getName(), screen.getComponent().getClassName());
        assertEquals("电影", Robolectric.buildActivity(ScreenActivity3.class, screen).setup().get().getTitle().toString());
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(0);
        click(activity, R.id.tv_home_all);
        assertNull(startedScreen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void busEventsSwitchTheCategoryAndHideTheHistoryBar() {
        MainActivity activity = launch();
        waitFor(() -> tabs(activity).size() == 4);
        TabLayout tabLayout = activity.findViewById(R.id.tl_home);
        // A category event selects the tab with that name; an unknown name leaves the selection
        // where it was.
        EventBus.getDefault().post(new HomeSwitchCategoryEvent("动漫"));
        assertEquals(2, tabLayout.getSelectedTabPosition());
        EventBus.getDefault().post(new HomeSwitchCategoryEvent("不存在"));
        assertEquals(2, tabLayout.getSelectedTabPosition());

        View history = activity.findViewById(R.id.conPlayHis);
        // Only that exact string hides the history bar; any other string leaves it visible.
        EventBus.getDefault().post("别的消息");
        assertEquals(View.VISIBLE, history.getVisibility());
        EventBus.getDefault().post("隐藏播放历史");
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void eachCategoryPageShowsItsFeedAd() {
        // The SDK must be ready before launch so each category page loads its feed ad.
        startAdSdk();
        MainActivity activity = launch();
        waitFor(() -> tabs(activity).size() == 4);
        ViewGroup pager = activity.findViewById(R.id.vp_home);
        // Waits for the first page to exist and to hold the ad frame.
        waitFor(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        ViewGroup frame = (ViewGroup) page.getChildAt(0);
        // The frame's close button empties the page it sits in.
        frame.getChildAt(1).performClick();
        assertEquals(0, page.getChildCount());
    }
}
