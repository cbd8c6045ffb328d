/*
 * Robolectric tests check the wrong-question book, collections and learning report against answers
 * posted straight to the local backend. The answer and post helpers send forms with the current
 * BaseContent uid and sessionId. Whatever Host.signIn set, or a test wrote into those fields,
 * decides whose data changes. Screens are launched or reached by clicking, then read as text after
 * fixed Host.run pauses while their lists load. Several tests change backend data while a screen
 * is open and click again, checking that the screen reloads instead of reusing what it showed.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.mine.MyLearningReportActivity;
import com.galvolio.ui.activity.mine.WrongOrCollectUnitListActivity;
import com.galvolio.ui.activity.mine.WrongQuestionsAndCollectionsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.Backend;

/** Wrong questions, collections and the learning report, from the learner's own answers. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh host, so answers from one test do not count in another.
        Host.fresh();
    }

    @Test
    public void wrongAndCollectedQuestionsCountPerCourseFromMine() {
        Host.signIn("13812345678");
        answer("3101", "510101", "51010102"); // wrong
        answer("3101", "510103", "51010301"); // right
        // state 1 collects question 510104 and the state 0 post below removes it. courseid and
        // type match the values answer() uses.
        post("/study/collectQuestion", "courseid", "1582", "unitid", "3101", "qid", "510104", "type", "17", "state", "1");
        Activity main = Host.launch(MainActivity.class);
        click(main, "我的");
        main.findViewById(R.id.error_and_collection_rl).performClick();
        Activity lists = Host.next(3000);
        Host.run(1000);
        // The tab labels are stripped so the expected text covers the heading, the hint and each
        // course row. The second course has none because every answer was in the first.
        assertEquals("二级注册消防工程师\n答错的题目会自动加入错题本，再次答对后自动移出\n消防安全案例分析\n共1道\n去练习\n消防安全技术实务\n暂无错题\n",
                Host.text(lists).replace("错题\n收藏\n", ""));
        lists.findViewById(R.id.collection_ll).performClick();
        Host.run(1000);
        assertTrue(Host.text(lists), Host.text(lists).contains("消防安全案例分析\n共1道\n去练习\n消防安全技术实务\n暂无收藏"));

        // answered right later, uncollected: they leave the lists
        answer("3101", "510101", "51010101");
        post("/study/collectQuestion", "courseid", "1582", "unitid", "3101", "qid", "510104", "type", "17", "state", "0");
        // Clicking a tab reloads its list from the backend, so the later changes show without
        // relaunching.
        lists.findViewById(R.id.collection_ll).performClick();
        Host.run(1000);
        assertTrue(Host.text(lists), Host.text(lists).contains("消防安全案例分析\n暂无收藏"));
        lists.findViewById(R.id.wrong_questions_ll).performClick();
        Host.run(1000);
        assertTrue(Host.text(lists), Host.text(lists).contains("消防安全案例分析\n暂无错题"));
    }

    @Test
    public void listsAreOnlyTheLoggedInLearners() {
        Host.signIn("13812345678");
        answer("3101", "510101", "51010102");
        // Kept so a session id the backend does not know can be built from it below.
        String session = BaseContent.sessionId;
        // a guest (no session) has none
        BaseContent.uid = "";
        BaseContent.sessionId = "";
        Activity lists = Host.launch(WrongQuestionsAndCollectionsActivity.class);
        Host.run(1000);
        assertTrue(Host.text(lists), Host.text(lists).contains("消防安全案例分析\n暂无错题\n"));
        // A course row offers practice only when it has wrong questions.
        assertFalse(Host.text(lists).contains("去练习"));
        // a session the backend no longer knows: the code shows the errmsg
        BaseContent.uid = "1001";
        // Appending a character gives a session id the backend does not recognise. The tab click
        // reloads, and the app shows the backend's errmsg as a toast.
        BaseContent.sessionId = session + "x";
        lists.findViewById(R.id.wrong_questions_ll).performClick();
        Host.run(1000);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewingAChapterOpensItsWrongQuestions() {
        Host.signIn("13812345678");
        answer("3101", "510101", "51010102");
        answer("3101", "510107", "51010701");
        answer("3102", "510203", "51020301");
        Activity lists = Host.launch(WrongQuestionsAndCollectionsActivity.class);
        Host.run(1000);
        ListView courses = lists.findViewById(R.id.wrong_questions_lv);
        // Row 0 is the first course, which holds all three wrong answers.
        courses.getChildAt(0).findViewById(R.id.practice_tv).performClick();
        Activity units = Host.next(3000);
        Host.run(1000);
        // Units 3101 and 3102 appear as two chapters, counted 2 and 1 from the answers above.
        assertEquals("错题回顾\n第一章 火灾基础与灭火器配置案例\n共2题\n看解析\n第二章 建筑防火与安全疏散案例\n共1题\n看解析\n", Host.text(units));

        ListView chapters = units.findViewById(R.id.id_list);
        // Clicking the first chapter row opens its wrong questions in QuestionActivity.
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        QuestionActivity question = (QuestionActivity) Host.next(3000);
        Host.run(1500);
        String text = Host.text(question);
        // 510101, then the group of 510107 (its head and sub-questions)
        assertTrue(text, text.contains("错题回顾\n1\n/2\n") && text.contains("某仓库存放棉纱"));
        // views keeps only shown matches, so index 0 is the first visible option of the first
        // question. A right answer takes 510101 out of the book.
        views(question.fragmentList.get(0).getView(), R.id.question_option_tab).get(0).performClick(); // A: right now
        Host.run(1000);

        lists.findViewById(R.id.wrong_questions_ll).performClick();
        Host.run(1000);
        // The first course's count drops from 3 to 2 once the right answer is saved.
        assertTrue(Host.text(lists), Host.text(lists).contains("消防安全案例分析\n共2道"));
    }

    @Test
    public void emptyOrLockedChapterSaysSo() {
        Host.signIn("13812345678");
        // no collections: the list says there are none
        Activity collected = Host.launch(unitList("2"));
        Host.run(1000);
        assertEquals("收藏练习\n暂无题目\n", Host.text(collected));

        answer("3101", "510101", "51010102");
        Activity units = Host.launch(unitList("1"));
        Host.run(1000);
        ListView chapters = units.findViewById(R.id.id_list);
        // answered right since the list was shown: the chapter has no wrong question left
        answer("3101", "510101", "51010101");
        // The screen still lists the chapter, so the click asks the backend again and finds
        // nothing left.
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Host.run(1000);
        assertEquals("本章暂无错题", ShadowToast.getTextOfLatestToast());
        // No started activity means the toast replaced opening the questions.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // wrong again, but the free study time is used up: the bank needs upgrading
        answer("3101", "510101", "51010102");
        // The posted times value uses up the free study time, so the next open of the chapter is
        // refused.
        post("/study/setremainder", "courseid", "1582", "times", "7200", "type", "17");
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Host.run(1000);
        assertEquals("请升级题库", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void learningReportRatesEachKnowledgePoint() {
        Host.signIn("13812345678");
        answer("3101", "510103", "51010301"); // 灭火器的选择与配置: all answered, all judged right
        answer("3101", "510104", "51010403");
        answer("3101", "510105", "先拔保险销再压把");
        answer("3101", "510101", "51010101"); // 燃烧条件与火灾分类: half right
        answer("3101", "510102", "51010201");
        answer("3102", "510203", "51020301"); // 防火分区与防火分隔: wrong
        Activity main = Host.launch(MainActivity.class);
        Host.run(1000);
        // The home header shows the predicted score 21 from these answers.
        assertTrue(Host.text(main), Host.text(main).contains("预测分\n21\n"));
        main.findViewById(R.id.head_left_layout).performClick();
        Activity report = Host.next(3000);
        Host.run(1000);
        // Six knowledge points split 4, 1 and 1. 4 of 6 shows as 66% and 1 of 6 as 17%, and the
        // unmastered tab lists chapters two and three.
        assertTrue(Host.text(report), Host.text(report).startsWith("案例分析\n21\n预估分数\n6\n考点总数\n未掌握 \n66%\n薄弱 \n17%\n已掌握 \n17%\n"
                + "未掌握(4)\n薄弱(1)\n已掌握(1)\n第二章 建筑防火与安全疏散案例\n第三章 消防设施检查与维护案例\n"));
        report.findViewById(R.id.weak_ll).performClick();
        Host.run(500);
        // expand opens the first chapter of the selected tab and reads its knowledge points.
        assertEquals("燃烧条件与火灾分类", expand(report));
        report.findViewById(R.id.mastered_ll).performClick();
        Host.run(500);
        assertEquals("灭火器的选择与配置", expand(report));
    }

    @Test
    public void newLearnersReportAndSharingWithoutWeChat() {
        Host.signIn("13812345678");
        Activity report = Host.launch(MyLearningReportActivity.class);
        Host.run(1000);
        // With no answers, all 6 points are unmastered.
        assertTrue(Host.text(report), Host.text(report).startsWith("学习报告\n0\n预估分数\n6\n考点总数\n未掌握 \n100%\n薄弱 \n0%\n已掌握 \n0%\n未掌握(6)\n薄弱(0)\n已掌握(0)\n"));
        report.findViewById(R.id.mastered_ll).performClick();
        Host.run(500);
        // An empty tab ends with a no-content line instead of chapters.
        assertTrue(Host.text(report), Host.text(report).endsWith("已掌握(0)\n暂无内容\n"));

        report.findViewById(R.id.share_iv).performClick();
        // The latest popup is the share panel. With no WeChat installed, its WeChat button only
        // toasts.
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.vitamio_media_controller_share_wx).performClick();
        Host.run(500);
        assertEquals("安装微信可分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learningReportOutlivesARecreation() {
        Host.signIn("13812345678");
        ActivityController<MyLearningReportActivity> report = Robolectric.buildActivity(MyLearningReportActivity.class).setup();
        Host.run(1000);
        Bundle state = new Bundle();
        // saveInstanceState fills state after pause and stop and before destroy, as in a real
        // teardown.
        report.pause().stop().saveInstanceState(state).destroy();
        // the activity comes back from its saved state, which goes through a parcel when the process dies
        Parcel parcel = Parcel.obtain();
        // Writing the bundle into a Parcel and rewinding to position 0 tests that the saved state
        // survives marshalling, not just the in-memory bundle.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader lets the app's parcelable entries be rebuilt from the parcel.
        Activity again = Robolectric.buildActivity(MyLearningReportActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
        Host.run(1000);
        // The recreated report shows the chapters again without a new sign-in.
        assertTrue(Host.text(again), Host.text(again).contains("已掌握(0)\n第一章 火灾基础与灭火器配置案例\n"));
    }

    // ---- helpers ----

    /** The learner answers the question in a new practice paper of the unit. */
    private static void answer(String unitid, String qid, String useranswer) {
        // Each call opens a new paper for the unit, so every answer is saved as a separate
        // attempt. errcode must be 0, or the test fails at the helper.
        String paperid = post("/study/loadnewpaper", "courseid", "1582", "unitid", unitid, "type", "17").get("paperid").getAsString();
        assertEquals("0", post("/study/saveanswerinfo", "courseid", "1582", "paperid", paperid, "qid", qid, "useranswer", useranswer).get("errcode").getAsString());
    }

    private static JsonObject post(String path, String... keysAndValues) {
        try {
            // uid and sessionid are read at call time, so a test that blanks or alters them
            // changes who the request is for. Only values are URL-encoded, and keysAndValues must
            // come in pairs or the loop reads past the end.
            StringBuilder form = new StringBuilder("uid=" + BaseContent.uid + "&sessionid=" + BaseContent.sessionId);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            // An error status makes getInputStream throw IOException, which is rethrown unchecked
            // so callers need no throws clause.
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.local().url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent unitList(String state) {
        return new Intent(RuntimeEnvironment.getApplication(), WrongOrCollectUnitListActivity.class)
                .putExtra("acTitle", state.equals("1") ? "错题回顾" : "收藏练习").putExtra("courseId", "1582").putExtra("state", state);
    }

    /** Opens the report tab's first chapter and tells its knowledge points. */
    private static String expand(Activity report) {
        ExpandableListView chapters = null;
        // The last ExpandableListView under report_fl is used. If there is none, chapters stays
        // null and expandGroup throws.
        for (View v : all(report.findViewById(R.id.report_fl))) if (v instanceof ExpandableListView) chapters = (ExpandableListView) v;
        chapters.expandGroup(0);
        Host.run(300);
        StringBuilder points = new StringBuilder();
        // The knowledge points are joined with no separator, so one point reads as its own text.
        for (View v : views(chapters, R.id.childChildTV)) points.append(((android.widget.TextView) v).getText());
        return points.toString();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text that contains the string, ignoring case. The last match
        // in traversal order is used, and the loop climbs to its nearest clickable ancestor.
        View v = found.get(found.size() - 1);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        Host.run(300);
    }

    private static ArrayList<View> views(View root, int id) {
        ArrayList<View> out = new ArrayList<>();
        // isShown excludes views under hidden parents, so off-screen pages left in the tree are
        // not counted.
        for (View v : all(root)) if (v.getId() == id && v.isShown()) out.add(v);
        return out;
    }

    private static ArrayList<View> all(View root) {
        ArrayList<View> out = new ArrayList<>();
        // The root is included first, and children follow in depth-first pre-order.
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
