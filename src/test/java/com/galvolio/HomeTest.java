package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvolio.bean.BannerListBean;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.LimitedTimeActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.MainDialog;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.view.BaseProgressDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import backend.Backend;

/** The Home and Paper tabs of the main screen: the course's home data, its entries, switching course. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static final String PHONE = "13812345678";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.fresh();
        MainActivity.fragmentId = 0;
        App.isShowAdList = false;
    }

    /**
     * A second passes, as between a user's taps: the app ignores a tap within 1 s of the last
     * (OnMultiClickListener, NoRepeatOnClick, on the wall clock).
     */
    static void pause() {
        try {
            for (Class<?> c : new Class<?>[]{OnMultiClickListener.class, NoRepeatOnClick.class}) {
                Field f = c.getDeclaredField("lastClickTime");
                f.setAccessible(true);
                f.setLong(null, System.currentTimeMillis() - 1000);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user's main screen, once the home tab shows its chapters. */
    static Activity main() {
        Host.signIn(PHONE);
        Activity main = Host.launch(MainActivity.class);
        assertTrue(Host.text(main), Host.until(() -> Host.text(main).contains("第一章"), 8000));
        return main;
    }

    /** A tap, a moment after the last one. */
    static void tap(View v) {
        pause();
        assertTrue(v.performClick());
        Host.run(300);
    }

    static void tapRow(AbsListView list, int position) {
        pause();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.run(300);
    }

    /** Picks the course at this row of the tab's course list. */
    static void chooseCourse(View tab, int row) {
        tap(tab.findViewById(R.id.subject_layout));
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.subject_list), row);
    }

    /** The simple name of the screen the app started last, or null. */
    static String opened() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The root view of the tab's fragment (0 home, 1 paper, 2 mine). */
    static View tab(Activity main, int position) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("navigation_bar_tab_" + position).getView();
    }

    static void selectTab(Activity main, String title) {
        tap((View) find(main.findViewById(R.id.bar), title).getParent());
    }

    /** The first TextView under the view that shows the text. */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** What the user taps to open the row that shows the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    static View bannerOf(View banner, String push) {
        if (banner.getTag() instanceof BrushTopicFragmentData.Bannner && push.equals(((BrushTopicFragmentData.Bannner) banner.getTag()).getPush())) {
            return banner;
        }
        if (banner instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) banner).getChildCount(); i++) {
                View v = bannerOf(((ViewGroup) banner).getChildAt(i), push);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheCourseAndOpensItsEntries() {
        Activity main = main();
        View home = tab(main, 0);
        String text = Host.text(main);
        assertTrue(text, text.contains("案例分析") && text.contains("第一章 火灾基础与灭火器配置案例") && text.contains("限时秒杀"));

        // The banner in view is the course's own (push 20, the high-frequency bank).
        tap(bannerOf(home.findViewById(R.id.home_topic_Banner), "20"));
        assertEquals("HighFrequencyQuestionBankActivity", opened());
        tapRow(home.findViewById(R.id.middle_grid_view), 2);
        assertEquals("LimitedTimeActivity", opened());
        tapRow(home.findViewById(R.id.middle_grid_view), 0);
        assertEquals("您的设备未安装微信，\n建议安装微信后操作", ShadowToast.getTextOfLatestToast());
        assertEquals(null, opened());
        tap(home.findViewById(R.id.head_left_layout));
        assertEquals("MyLearningReportActivity", opened());
        tap(home.findViewById(R.id.all_mention_plan));
        assertEquals("RaisePointsActivity", opened());
        tap(row(home.findViewById(R.id.home_function_view), "消防安全案例分析·高频题库"));
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CommodityDetailsActivity:2002", goods.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + goods.getStringExtra("commodityId"));
        // A chapter opens its questions (PaperUtil, the practice screens).
        tapRow(home.findViewById(R.id.special_practice), 0);
        assertTrue(Host.until(() -> "QuestionActivity".equals(opened()), 5000));
    }

    @Test
    public void adsOpenTheirTargets() {
        App.isShowAdList = true;
        Activity main = main();
        // The home page's modal ads: the first (no target) is closed, the next one tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainDialog && dialog.isShowing());
        tap(dialog.findViewById(R.id.id_dialog_cancel));
        assertTrue(dialog.isShowing());
        View pager = dialog.findViewById(R.id.pop_up_pager);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 20, 0));
        Host.run(300);
        assertEquals("ExaminationPointExercisesActivity", opened());
        assertFalse(dialog.isShowing());
        assertTrue(Host.until(() -> backend.lastLog("ad 13 event 2") != null && backend.lastLog("ad 2 event 3") != null, 3000));

        // A splash banner the user tapped comes with the start and opens its target.
        BannerListBean.BannerList push = new BannerListBean.BannerList();
        push.setPush("133");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", push));
        assertEquals("DailyPracticeActivity", opened());
        // A target that names no page opens nothing.
        push.setPush("no-such-page");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", push));
        assertEquals(null, opened());

        // The next start (a new process shows the ads again): swiped to the second ad, which is
        // tapped, then the one left is closed and the dialog goes.
        App.isShowAdList = true;
        Host.launch(MainActivity.class);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != dialog, 5000));
        Dialog again = ShadowDialog.getLatestDialog();
        View pager2 = again.findViewById(R.id.pop_up_pager);
        int w = pager2.getWidth(), y = pager2.getHeight() / 2;
        t = SystemClock.uptimeMillis();
        pager2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) pager2.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        pager2.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        Host.run(1000);
        t = SystemClock.uptimeMillis();
        pager2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager2.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 20, 0));
        Host.run(300);
        assertEquals("ExaminationPointExercisesActivity", opened());
        assertTrue(again.isShowing());
        tap(again.findViewById(R.id.id_dialog_cancel));
        assertFalse(again.isShowing());
    }

    @Test
    public void networkRefreshReloadsAfterFailure() {
        Activity main = main();
        View home = tab(main, 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        selectTab(main, "试卷");
        selectTab(main, "首页");
        assertEquals(View.VISIBLE, home.findViewById(R.id.network_none).getVisibility());
        assertFalse(Host.text(main).contains("第一章"));
        // Still offline: the button says so and stays.
        tap(home.findViewById(R.id.home_network_refresh));
        assertEquals("网络错误，请检查网络连接~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.network_none).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        String before = backend.lastLog("/exam/findCourceByExamId");
        tap(home.findViewById(R.id.home_network_refresh));
        assertEquals(View.GONE, home.findViewById(R.id.network_none).getVisibility());
        assertTrue(Host.until(() -> backend.lastLog("/exam/findCourceByExamId") != before && Host.text(main).contains("第一章"), 5000));
    }

    @Test
    public void switchingCourseReloadsBothTabsAndIsKept() {
        Activity main = main();
        View home = tab(main, 0);
        // The subject bar opens the course list; a second tap closes it.
        tap(home.findViewById(R.id.subject_layout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(home.findViewById(R.id.subject_layout));
        assertFalse(popup.isShowing());
        tap(home.findViewById(R.id.subject_layout));
        assertTrue(popup.isShowing());
        ListView courses = popup.getContentView().findViewById(R.id.subject_list);
        assertEquals(2, courses.getAdapter().getCount());
        tapRow(courses, 1);
        assertFalse(popup.isShowing());
        assertTrue(Host.until(() -> Host.text(main).contains("消防安全技术实务·全科题库VIP") && Host.text(main).contains("第一章 建筑防火"), 5000));
        String text = Host.text(main);
        // The course's own chapters, and the loading dialog closes.
        assertTrue(text, text.startsWith("技术实务\n") && text.contains("第二章 建筑消防设施") && !text.contains("案例分析·")
                && !text.contains("第一章 火灾基础与灭火器配置案例"));
        assertFalse(loading());
        // The other course's banner (push 20) is gone with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, bannerOf(home.findViewById(R.id.home_topic_Banner), "20"));

        selectTab(main, "试卷");
        assertTrue(Host.until(() -> Host.text(main).contains("智能刷题") && Host.text(main).contains("2023年消防安全技术实务真题（节选）"), 5000));
        text = Host.text(main);
        assertTrue(text, text.startsWith("技术实务\n") && text.contains("考点练习") && !text.contains("高频题库")
                && text.contains("建筑消防设施精选卷") && text.contains("消防安全技术实务模拟试卷（一）") && !text.contains("案例分析模拟试卷"));

        // The next start (a new process starts at the build's default course) opens it again.
        main.finish();
        BaseContent.courseId = BuildConfig.defaultCourseID;
        MainActivity.fragmentId = 0;
        Activity next = Host.launch(MainActivity.class);
        assertTrue(Host.until(() -> Host.text(next).startsWith("技术实务\n"), 5000));
        assertEquals("1583", BaseContent.courseId);
        // Home lists that course's goods, not the default course's.
        assertTrue(Host.text(next), Host.until(() -> Host.text(next).contains("消防安全技术实务·全科题库VIP"), 5000));
        assertFalse(Host.text(next), Host.text(next).contains("案例分析·"));

        // Back to the first course (listed second now): both tabs show its own again.
        chooseCourse(tab(next, 0), 1);
        assertTrue(Host.until(() -> Host.text(next).contains("第一章 火灾基础与灭火器配置案例"), 5000));
        text = Host.text(next);
        assertTrue(text, text.startsWith("案例分析\n") && !text.contains("第一章 建筑防火"));
        assertFalse(loading());
        selectTab(next, "试卷");
        assertTrue(Host.until(() -> Host.text(next).contains("消防安全案例分析模拟试卷（一）"), 5000));
        text = Host.text(next);
        assertTrue(text, text.contains("人员密集场所消防安全精选卷") && !text.contains("技术实务真题") && !text.contains("建筑消防设施精选卷"));
    }

    /** Whether a loading dialog (BaseFragment's showLoading) is up. */
    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BaseProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void paperTabListsPapersAndOpensThem() {
        Activity main = main();
        selectTab(main, "试卷");
        View paper = tab(main, 1);
        assertTrue(Host.until(() -> Host.text(main).contains("消防安全案例分析模拟试卷（一）"), 5000));
        String text = Host.text(main);
        assertTrue(text, text.contains("2023年消防安全案例分析真题（节选）") && text.contains("人员密集场所消防安全精选卷")
                && text.contains("每日一练") && text.contains("猜你会错"));

        tap(row(paper, "每日一练"));
        assertEquals("DailyPracticeActivity", opened());
        tap(paper.findViewById(R.id.head_left_layout));
        assertEquals("MyLearningReportActivity", opened());
        tapRow(paper.findViewById(R.id.linian_paper), 0);
        assertTrue(Host.until(() -> "QuestionActivity".equals(opened()), 5000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paperListsFollowTheChosenCourseThroughEmptyAndFailedLists() throws Exception {
        Activity main = main();
        selectTab(main, "试卷");
        View paper = tab(main, 1);
        assertTrue(Host.until(() -> Host.text(main).contains("消防安全案例分析模拟试卷（一）"), 5000));
        Field field = Backend.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        Map<String, Backend.Endpoint> endpoints = (Map<String, Backend.Endpoint>) field.get(backend);
        Backend.Endpoint units = endpoints.get("/study/getUnitlist");
        boolean[] refused = {false};
        // 技术实务 has no 精选试卷, its 历年真题 are refused once (a reply without a list), and
        // 案例分析's 精选试卷 then fail on the way (no reply).
        endpoints.put("/study/getUnitlist", r -> {
            String list = r.get("courseid") + "/" + r.get("type");
            if (list.equals("1583/4") && !refused[0]) {
                refused[0] = true;
                throw new Backend.Refused(1, "系统繁忙");
            }
            if (list.equals("1582/7")) throw new IllegalStateException("connection lost");
            JsonObject o = units.handle(r);
            if (list.equals("1583/7")) o.add("unitlist", new JsonArray());
            return o;
        });
        try {
            chooseCourse(paper, 1);
            // The lists after a refused one still come, and the empty one shows no former paper.
            assertTrue(Host.until(() -> Host.text(main).contains("消防安全技术实务模拟试卷（一）"), 5000));
            assertFalse(Host.text(main).contains("人员密集场所消防安全精选卷"));

            chooseCourse(paper, 0);
            assertTrue(Host.until(() -> Host.text(main).contains("2023年消防安全案例分析真题（节选）"), 5000));
            Host.run(1000);
            // After the failed list, the next course starts again from its first list.
            chooseCourse(paper, 1);
            assertTrue(Host.text(main), Host.until(() -> Host.text(main).contains("2023年消防安全技术实务真题（节选）"), 5000));
            assertFalse(Host.text(main).contains("案例分析真题"));
        } finally {
            endpoints.put("/study/getUnitlist", units);
        }
    }

    @Test
    public void limitedTimeOffersListTheCoursesGoodsAndOpenThem() {
        Activity main = main();
        tapRow(tab(main, 0).findViewById(R.id.middle_grid_view), 2);
        Activity offers = Host.next(3000);
        assertTrue(Host.until(() -> Host.text(offers).contains("消防安全案例分析·高频题库"), 5000));
        String text = Host.text(offers);
        // The offer's price, the goods' own struck through; an ended offer and other kinds are not listed.
        assertTrue(text, text.contains("29.9") && text.contains("￥59") && !text.contains("考前押题") && !text.contains("全科题库VIP"));
        tap(row(offers.findViewById(R.id.commodity_lv), "消防安全案例分析·高频题库"));
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2002", details.getStringExtra("commodityId"));

        // An expired login: the screen shows the server's answer.
        BaseContent.sessionId = "expired";
        Host.launch(LimitedTimeActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void raisePointsListsTheCoursesGoodsAndOpensThem() {
        Activity main = main();
        tap(tab(main, 0).findViewById(R.id.all_mention_plan));
        Activity plan = Host.next(3000);
        assertTrue(Host.until(() -> Host.text(plan).contains("消防安全案例分析·考前押题"), 5000));
        String text = Host.text(plan);
        assertTrue(text, text.contains("消防安全案例分析·全科题库VIP") && text.contains("¥198") && !text.contains("技术实务"));
        tap(row(plan.findViewById(R.id.commodity_gv), "消防安全案例分析·全科题库VIP"));
        Activity details = Host.next(3000);
        assertEquals("CommodityDetailsActivity", details.getClass().getSimpleName());
        assertTrue(Host.until(() -> Host.text(details).contains("消防安全案例分析·全科题库VIP"), 5000));
    }
}
