/*
 * Robolectric tests walk the daily-practice, high-frequency, pre-exam and video-explanation
 * screens against a backend that Host.fresh() recreates before each test. Tests seed data through
 * the backend (Study.grantCourse, Daily.setPreexamOpen) and check requests through
 * backend.lastLog. Screens are opened with open(), which records each controller so tearDown can
 * close them; moving from one screen to the next goes through next(), which takes the intent the
 * app started and opens it. The helpers find views by visible text (find, page, row) rather than
 * by id, and list taps wait 1100 ms first to get past the app's one-second tap throttle.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.DailyPracticeActivity;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.ui.activity.PreexamQuestionsActivity;
import com.galvolio.ui.activity.brushquestions.PlayVideo;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.ReportActivity;
import com.galvolio.ui.login.ChooseLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import backend.Daily;
import backend.Study;

/**
 * Daily practice, the high-frequency and pre-exam banks, and a question's video explanation, each
 * started with the intent the home page's module grid (BrushTopicGridAdapter) sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /**
     * Replaced before every test; the tests use it both to set up data and to read the requests
     * the app sent.
     */
    private Backend backend;
    /** Every activity a test started, closed through its lifecycle at the end (QuestionActivity stops its log timer). */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Host.fresh();
    }

    @After
    public void tearDown() {
        // Walks backwards, so a screen opened from another is closed before the one that opened
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    // ---- daily practice ----

    @Test
    public void dailyPracticeListsTheDaysAndADoneDayOpensItsResult() {
        Host.signIn("13812345678");
        Activity daily = open(daily());
        String list = Host.text(daily);
        // Today, yesterday and three days back must all be listed; day(1) must not appear.
        assertTrue(list, list.contains(day(0)) && list.contains(day(-1)) && list.contains(day(-3)) && list.contains("《消防安全案例分析》"));
        assertFalse("tomorrow's paper is not out yet", list.contains(day(1)));

        Activity paper = click(daily, R.id.id_list_one, 0);
        assertEquals(QuestionActivity.class, paper.getClass());
        // Questions load after the screen opens, so the test waits for the first one before
        // tapping.
        Host.until(() -> Host.text(paper).contains("棉纱、木材"), 5000);
        assertTrue(Host.text(paper), Host.text(paper).contains("每日一练") && Host.text(paper).contains("棉纱、木材"));
        // page() is used after each setCurrentItem and Host.run because it searches only the
        // pager's current child views for the question text.
        ViewPager pager = paper.findViewById(R.id.view_pager_question);
        tap(find(page(paper, "棉纱、木材"), "A"));
        pager.setCurrentItem(1);
        Host.run(500);
        tap(find(page(paper, "二氧化碳灭火器"), "A"));
        pager.setCurrentItem(2);
        Host.run(500);
        tap(find(page(paper, "喷射方向"), "B"));
        // Going back brings up the hand-in dialog; tapping its submit button is what sends
        // /study/handinpaper.
        paper.findViewById(R.id.title_bar_back).performClick();
        Host.run(300);
        tap(find(latestDialog(), "提交"));
        Host.until(() -> backend.lastLog("/study/handinpaper") != null, 3000);
        assertTrue(backend.lastLog("/study/handinpaper").endsWith("\"0\""));

        Activity again = open(daily());
        // Once a paper has been handed in, today's row shows the count line, and tapping it opens
        // ReportActivity instead of QuestionActivity.
        assertTrue(Host.text(again), Host.text(again).contains("1人做过     " + day(0)));
        Activity report = click(again, R.id.id_list_one, 0);
        assertEquals(ReportActivity.class, report.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the report draws 500 ms after it opens
        Host.until(() -> Host.text(report).contains("做对(3)"), 5000);
        assertTrue(Host.text(report), Host.text(report).contains("100%") && Host.text(report).contains("做对(3)"));
    }

    @Test
    public void dailyPaperAsksForLoginAndATapTwiceOpensItOnce() {
        // Nobody logged in: the days still list, but a paper asks for a login first.
        Activity daily = open(daily());
        assertTrue(Host.text(daily).contains(day(0)));
        // With no one signed in, the tap starts the login screen instead of a paper.
        assertEquals(ChooseLoginActivity.class, click(daily, R.id.id_list_two, 0).getClass());

        // A second tap within a second is dropped: one answering screen opens.
        Host.signIn("13812345678");
        Activity again = open(daily());
        ListView days = again.findViewById(R.id.id_list_two);
        // Waiting past the throttle lets the first click through; the second click comes at once,
        // still inside the second, and is dropped.
        Host.run(1100);
        days.performItemClick(days.getChildAt(0), 0, 0);
        days.performItemClick(days.getChildAt(0), 0, 0);
        // next() takes exactly one started intent; next(1000) returning null shows no second
        // screen was started.
        assertEquals(QuestionActivity.class, next().getClass());
        assertNull(next(1000));
    }

    // ---- high-frequency bank ----

    @Test
    public void highFrequencyChapterOpensIntoAnswering() {
        Host.signIn("13812345678");
        // With the course granted, a chapter tap opens answering, whereas the next test, without
        // the grant, gets the purchase dialog.
        Study.grantCourse(backend, "1001", "1582");
        Activity bank = open(highFrequency());
        String text = Host.text(bank);
        // The chapter row shows its progress as "0 / 3" before anything is answered.
        assertTrue(text, text.contains("高频考点") && text.contains("高频易错") && text.contains("高频考点：灭火器的配置与使用") && text.contains("0 / 3"));

        Activity paper = tapRow(bank, "高频考点：灭火器的配置与使用");
        assertEquals(QuestionActivity.class, paper.getClass());
        assertTrue(Host.text(paper), Host.text(paper).contains("手提式灭火器宜设置"));
    }

    @Test
    public void highFrequencyUnboughtLeadsToTheGoodsAndTryModeToLogin() {
        Host.signIn("13812345678");
        Activity bank = open(highFrequency());
        Host.run(1100);
        row(bank, "高频易错：消防设施的检查与维护").performClick();
        Host.run(300);
        // Kept so the ok button is clicked on this dialog even though latestDialog() is read again
        // before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(latestDialog()), text(latestDialog()).contains("该试卷需要购买才能做题，请先购买"));
        Host.run(1100);
        dialog.findViewById(R.id.ok).performClick();
        // The goods intent is read directly instead of through next(), so the details screen is
        // never opened.
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // Matches the module number that highFrequency() puts in the intent.
        assertEquals("20", goods.getStringExtra("moduleId"));

        // Trying the app without an account: a chapter sends to the login instead.
        BaseContent.isTryLogin = true;
        Host.run(1100);
        assertEquals(ChooseLoginActivity.class, tapRow(open(highFrequency()), "高频考点：安全疏散与防火分隔").getClass());
    }

    // ---- pre-exam bank ----

    @Test
    public void preexamListsItsPapersAndUnpaidOnesLeadToTheGoods() {
        Host.signIn("13812345678");
        Activity preexam = open(preexam("1582"));
        String text = Host.text(preexam);
        assertTrue(text, text.contains("2026年消防安全案例分析考前押题卷（一）") && text.contains("0已做") && text.contains("开通考前押题，考前冲刺提分"));

        ListView papers = preexam.findViewById(R.id.id_list_question_bank);
        Host.run(1100);
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Host.run(300);
        assertTrue(text(latestDialog()).contains("该试卷需要购买才能做"));
        tap(find(latestDialog(), "购买"));
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // Matches the module extra 293 that preexam() sends.
        assertEquals("293", goods.getStringExtra("moduleId"));

        // Bought, the same paper opens into answering.
        Study.grantCourse(backend, "1001", "1582");
        // A new screen is opened so its list reflects the grant just made.
        Activity open = open(preexam("1582"));
        ListView bought = open.findViewById(R.id.id_list_question_bank);
        Host.run(1100);
        bought.performItemClick(bought.getChildAt(0), 0, 0);
        Activity paper = next();
        assertEquals(QuestionActivity.class, paper.getClass());
        assertTrue(Host.text(paper), Host.text(paper).contains("快速响应"));
    }

    @Test
    public void preexamClosedOrUnconfiguredSaysSo() {
        Host.signIn("13812345678");
        // Switched off before the screen opens, so the list shows the notice instead of papers.
        Daily.setPreexamOpen(backend, "1582", false);
        Activity closed = open(preexam("1582"));
        String text = Host.text(closed);
        assertTrue(text, text.contains("考前押题在考前20天推出~") && !text.contains("考前押题卷"));

        // A course whose pre-exam module has no setting: the screen says so and closes.
        Activity none = open(preexam("1583"));
        // Course 1583 has no pre-exam setting here, so a toast is shown and the screen finishes
        // itself.
        assertEquals("目前此模块暂无配置，敬请期待。", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    // ---- video explanation ----

    @Test
    public void questionVideoPlaysWithItsControlsAndSendsThePosition() {
        Host.signIn("13812345678");
        Activity paper = click(open(daily()), R.id.id_list_one, 0);
        ((ViewPager) paper.findViewById(R.id.view_pager_question)).setCurrentItem(2);
        Host.run(500);
        View page = page(paper, "喷射方向");
        tap(find(page, "B"));
        // The explanation, with its video entry, appears only after an answer is chosen.
        assertTrue(Host.text(paper), Host.text(paper).contains("视频解析"));
        page.findViewById(R.id.explain_knowledge_img).performClick();
        Activity video = next();
        assertEquals(PlayVideo.class, video.getClass());
        assertEquals("http://127.0.0.1:18080/media/daily-extinguisher.mp4", video.getIntent().getStringExtra("url"));

        // No video decodes here: the player's own error view is what shows.
        assertTrue(Host.until(() -> {
            // Each poll advances the main looper by a second so the player's own timers run; the
            // error text is allowed up to 10 s to appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Host.text(video).contains("网络错误，请检查网络连接~");
        }, 10000));
        video.findViewById(R.id.exo_lock).performClick();
        assertTrue(video.findViewById(R.id.exo_lock).isSelected());
        // The second click releases the lock before the more menu is opened.
        video.findViewById(R.id.exo_lock).performClick();
        video.findViewById(R.id.exo_more).performClick();
        assertTrue(Host.text(video), Host.text(video).contains("画面尺寸"));
        tap(find(video.getWindow().getDecorView(), "满屏"));
        assertTrue(Host.text(video).contains("画面尺寸已调整为满屏"));

        video.findViewById(R.id.exo_back).performClick();
        assertTrue(video.isFinishing());
        // Closed here rather than in tearDown so the position report is sent before the assertion
        // below; removing it from opened keeps tearDown from closing it a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        Host.until(() -> backend.lastLog("/video/setLastPlayPosition") != null, 3000);
        assertTrue(backend.lastLog("/video/setLastPlayPosition").endsWith("\"0\""));
    }

    @Test
    public void playerShowsItsNetworkViewOnMobileDataAndOffersSpeedsOnceOnline() {
        Host.signIn("13812345678");
        Bundle bundle = new Bundle();
        bundle.putString("title", "灭火器的使用");
        bundle.putString("url", "http://127.0.0.1:18080/media/daily-extinguisher.mp4");
        // Opened straight from an intent with the extras PlayVideo reads, not from a question
        // page.
        Activity video = open(new Intent(RuntimeEnvironment.getApplication(), PlayVideo.class).putExtras(bundle));
        TextView speed = video.findViewById(R.id.exo_speed);
        speed.performClick();
        // Before any connectivity broadcast, tapping the speed label shows no speed choices.
        assertFalse("no network known yet", Host.text(video).contains("1.5X"));

        // On mobile data the player stops at its own network view until the user goes on.
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(Host.text(video), Host.text(video).contains("当前为非WiFi网络，继续播放将消耗流量"));
        tap(find(video.getWindow().getDecorView(), "继续播放"));
        assertFalse(Host.text(video).contains("当前为非WiFi网络"));

        network(ConnectivityManager.TYPE_WIFI);
        speed.performClick();
        tap(find(video.getWindow().getDecorView(), "1.5X"));
        // The label shows the chosen speed.
        assertEquals("1.5X", speed.getText().toString());
    }

    /** The device's network becomes one of that type, as the system announces it. */
    private static void network(int type) {
        // The shadow ConnectivityManager reports the given type as the connected active network.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast lets registered receivers react to the change; Host.run follows so their
        // handlers can run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(300);
    }

    // ---- helpers ----

    private static Intent daily() {
        // The course comes from BaseContent.courseId as it stands when the intent is built.
        return new Intent(RuntimeEnvironment.getApplication(), DailyPracticeActivity.class)
                .putExtra("courseId", BaseContent.courseId).putExtra("type", 133);
    }

    private static Intent highFrequency() {
        BrushTopicFragmentData.Module module = new BrushTopicFragmentData.Module();
        // This module number comes back as the goods intent's moduleId in the purchase path.
        module.setModule(20);
        module.setTitle("高频题库");
        return new Intent(RuntimeEnvironment.getApplication(), HighFrequencyQuestionBankActivity.class)
                .putExtra("courseId", BaseContent.courseId).putExtra("module", module);
    }

    private static Intent preexam(String courseId) {
        return new Intent(RuntimeEnvironment.getApplication(), PreexamQuestionsActivity.class)
                .putExtra("courseId", courseId).putExtra("module", 293);
    }

    /** A day's date as the list shows it ("2026.05.10"), days from today. */
    private static String day(int days) {
        // Calendar.add rolls over month and year ends, so day(-1) on the first of a month gives
        // the last day of the previous month; Locale.CHINA fixes the digit formatting.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(c.getTime());
    }

    private Activity open(Intent intent) {
        try {
            // The activity class is resolved from the intent's component name; a name that cannot
            // be loaded becomes an IllegalStateException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() carries the activity through create, start and resume until it is visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            opened.add(controller);
            Host.run(500);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, opened; null if none within 3 s. */
    private Activity next() {
        return next(3000);
    }

    private Activity next(long timeoutMs) {
        // A one-element array lets the lambda keep the intent; getNextStartedActivity removes each
        // intent as it returns it, so every started screen is handed out once.
        Intent[] started = new Intent[1];
        Host.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        // null when nothing was started within the timeout.
        return started[0] == null ? null : open(started[0]);
    }

    /** Taps a row of a list (after the one-second tap throttle) and opens what it starts. */
    private Activity click(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        Host.run(1100);
        // getChildAt uses the laid-out row, so only rows currently on screen can be tapped; the
        // position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        return next();
    }

    private Activity tapRow(Activity activity, String title) {
        Host.run(1100);
        row(activity, title).performClick();
        return next();
    }

    /** The row of a RecyclerView that shows the title. */
    private static View row(Activity activity, String title) {
        // The title must show in a visible view under a RecyclerView; the loop climbs to the
        // RecyclerView's direct child.
        View view = find(activity.getWindow().getDecorView(), title);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static void tap(View view) {
        view.performClick();
        // Every tap is followed by 500 ms for the resulting work to run.
        Host.run(500);
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Collects text depth first, one line per TextView, and unlike find it includes hidden
        // views.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The answering screen's page that shows the text, once it shows. */
    private static View page(Activity activity, String text) {
        ViewGroup pager = activity.findViewById(R.id.view_pager_question);
        View[] page = new View[1];
        Host.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Stores the matching child and returns true in the same step, which ends the
                // wait.
                if (find(pager.getChildAt(i), text) != null) return (page[0] = pager.getChildAt(i)) != null;
            }
            return false;
        }, 5000);
        // Reached when no child showed the text within the 5 s wait.
        if (page[0] == null) throw new AssertionError("no page shows " + text);
        return page[0];
    }

    /** The first visible text view that shows exactly the text, else the first that contains it. */
    private static View find(View view, String text) {
        // Exact matches come first, so "A" finds the option labelled A rather than some longer
        // text that contains the letter.
        View exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static View find(View view, String text, boolean exactly) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exactly ? shown.equals(text) : shown.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exactly);
                if (found != null) return found;
            }
        }
        return null;
    }
}
