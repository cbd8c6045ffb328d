/*
 * Drives the question-bank screens as a user would, against the Backend that Host.fresh returns,
 * signed in by setUp as 13812345678. Each test opens a screen through chapters() or main(), finds
 * views by walking the whole window tree (all, views, text), clicks them and gives the app time
 * with Host.run before asserting. Dialogs are always taken as the latest one, so each step acts on
 * the dialog just opened. Before list clicks the helpers wait 1100 ms, since the app takes one
 * click a second. The asserts depend on the backend's fixed chapters, questions and answers.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvolio.adapter.ChildAdapter;
import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.ExaminationPointExercisesActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.brushquestions.NoteEditAct;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.ReportActivity;
import com.galvolio.ui.activity.brushquestions.TestScoreResultActivity;
import com.galvolio.ui.fragment.brushfragment.GroupOBJFragment;
import com.galvolio.util.ReportTimerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The question bank: chapter and point practice, answering in practice and exam mode, the answer
 * card, collect, notes and error reports, the timer, hand-in, the score and the review.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Kept from setUp so that a test can read the requests the backend logged, such as the
     * save-answer call.
     */
    private Backend backend;

    /**
     * Every test starts from a fresh backend and a saved login for the same number.
     */
    @Before
    public void setUp() {
        backend = Host.fresh();
        Host.signIn("13812345678");
    }

    // ---- chapter and knowledge-point practice ----

    @Test
    public void aChapterPointOpensAPaperOfItsQuestions() {
        // The list must show both the first and the third chapter titles before a point is opened.
        Activity chapters = chapters();
        String list = Host.text(chapters);
        assertTrue(list, list.contains("第一章 火灾基础与灭火器配置案例") && list.contains("第三章 消防设施检查与维护案例"));
        QuestionActivity question = openPoint(chapters, 0, 0);
        String text = Host.text(question);
        // Point 0 of chapter 0 holds three questions, seen both as the "/3" of the counter and as
        // three page fragments.
        assertTrue(text, text.contains("/3"));
        assertTrue(text, text.contains("该火灾属于") && text.contains("A类火灾"));
        assertEquals(3, question.fragmentList.size());
    }

    @Test
    public void progressComesFromSavedAnswersAndPaidOrUnfinishedPapersAsk() {
        QuestionActivity question = openPoint(chapters(), 0, 0);
        // Option index 1 is B; leave() answers the exit question with 是, so this one wrong answer
        // is saved.
        tap(page(question, 0), R.id.question_option_tab, 1); // B, wrong
        leave(question);
        Activity chapters = chapters();
        String list = Host.text(chapters);
        // One saved answer out of eight questions, none right, shows as progress 1/8 at 0%; the
        // newlines come from text() joining each shown TextView.
        assertTrue(list, list.contains("进度 1\n/\n8\n正确率 \n0%"));

        // the unfinished paper is offered again, with its answer
        tap(chapters, R.id.id_view_left, 0);
        tapPoint(chapters, 0);
        assertTrue(text(dialog()), text(dialog()).contains("是否导入最近一次的学习记录？"));
        tapText(dialog(), "确定");
        QuestionActivity again = (QuestionActivity) Host.next(5000);
        Host.run(1500);
        assertEquals("51010102", again.testPaper.getQuestionList().get(0).getUseranswer());
        assertTrue(Host.text(again), Host.text(again).contains("A类火灾是固体物质火灾")); // marked and explained at once

        // a paid chapter leads to its goods
        Activity list2 = chapters();
        // Chapter index 2 is a paid one, so its point leads to the goods screen instead of
        // questions.
        tap(list2, R.id.id_view_left, 2);
        tapPoint(list2, 0);
        assertTrue(text(dialog()), text(dialog()).contains("该内容为付费内容，升级题库后即可学习"));
        tapText(dialog(), "升级题库");
        assertEquals(CommodityDetailsActivity.class, Host.next(5000).getClass());

        // without a login the practice asks to log in
        Host.fresh();
        // Host.fresh drops the saved session, and the static flag is set before the chapter screen
        // opens.
        BaseContent.isTryLogin = true;
        Activity tryList = chapters();
        tap(tryList, R.id.id_view_left, 0);
        // All shown dialogs are searched here, not only the latest one, and each must still be
        // showing.
        tapPoint(tryList, 0);
        // (the answering screens opened above, never paused here, may have put up their own login
        // prompt when their study-time report met the ended session)
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && text(d).contains("请先登录后在尝试！")));
    }

    // ---- answering ----

    @Test
    public void practiceMarksEachAnswerAtOnceAndTheCardJumps() {
        QuestionActivity question = openPoint(chapters(), 0, 0);
        // In practice mode a wrong answer is marked and explained at once, while the pager stays
        // on the first page.
        tap(page(question, 0), R.id.question_option_tab, 1); // B, wrong: marked, explained, stays
        assertTrue(text(page(question, 0)), text(page(question, 0)).contains("答案解析"));
        assertEquals(0, question.mViewPager.getCurrentItem());

        question.mViewPager.setCurrentItem(1); // the multiple choice; leaving the first saves it
        Host.run(1000);
        View multiple = page(question, 1);
        // The multiple choice takes A, B and C, then the confirm button buy_tv; being right moves
        // the pager to page 2.
        tap(multiple, R.id.question_option_tab, 0);
        tap(multiple, R.id.question_option_tab, 1);
        tap(multiple, R.id.question_option_tab, 2);
        tap(multiple, R.id.buy_tv, 0); // right: explained and on to the case
        assertTrue(text(multiple), text(multiple).contains("烟气是燃烧的产物"));
        assertEquals(2, question.mViewPager.getCurrentItem());

        // The case question lives in a child GroupOBJFragment with its own sub-question pager; a
        // right answer moves that pager from 0 to 1.
        GroupOBJFragment group = group(question, 2);
        assertTrue(text(page(question, 2)), text(page(question, 2)).contains("服装加工厂仓库"));
        tap(group.list_fragment.get(0).getView(), R.id.question_option_tab, 0); // right: next sub-question
        assertEquals(1, group.vp_subquestion_pager.getCurrentItem());

        // The answer card has one cell per page, three here; clicking cell 0 jumps to page 0 and
        // closes the card.
        tap(question, R.id.id_answer_card, 0);
        Dialog card = dialog();
        assertTrue(text(card), text(card).contains("答题卡"));
        GridView cells = (GridView) views(card.getWindow().getDecorView(), R.id.id_grid_choose).get(0);
        assertEquals(3, cells.getCount());
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Host.run(500);
        assertEquals(0, question.mViewPager.getCurrentItem());
        assertFalse(card.isShowing());

        // Cell 2 is the case, so instead of jumping it opens a second grid of its three
        // sub-questions.
        tap(question, R.id.id_answer_card, 0); // the case's cell offers its sub-questions
        cells = (GridView) views(dialog().getWindow().getDecorView(), R.id.id_grid_choose).get(0);
        cells.performItemClick(cells.getChildAt(2), 2, 2);
        Host.run(500);
        GridView subs = (GridView) views(dialog().getWindow().getDecorView(), R.id.select_grid_view).get(0);
        assertEquals(3, subs.getCount());
        // Choosing sub-question position 2 moves the outer pager to page 2 and the inner pager to
        // sub-question 2.
        subs.performItemClick(subs.getChildAt(2), 2, 3);
        Host.run(800);
        assertEquals(2, question.mViewPager.getCurrentItem());
        assertEquals(2, group(question, 2).vp_subquestion_pager.getCurrentItem());
        // At least one save-answer request must have reached the backend during these steps.
        assertNotNull(backend.lastLog("/study/saveanswerinfo"));
    }

    @Test
    public void collectNoteAndErrorReportAreKeptForTheQuestion() {
        // Point index 1 of chapter 0 is the one whose questions this test collects, notes and
        // reports.
        QuestionActivity question = openPoint(chapters(), 0, 1); // 灭火器的选择与配置
        tap(question, R.id.title_collect_btn, 0);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // Committing with no feedback type chosen only shows a toast; two types and a text make it
        // go through and close the dialog.
        tap(question, R.id.id_error_correction, 0);
        Dialog report = dialog();
        tap(report.getWindow().getDecorView(), R.id.id_commit, 0);
        assertEquals("请完善反馈类型~", ShadowToast.getTextOfLatestToast()); // nothing chosen: not sent
        tap(report.getWindow().getDecorView(), R.id.id_check_three, 0);
        tap(report.getWindow().getDecorView(), R.id.id_check_seven, 0);
        ((EditText) views(report.getWindow().getDecorView(), R.id.id_subjective_questions_answer).get(0)).setText("解析应注明二氧化碳灭火器的适用电压");
        tap(report.getWindow().getDecorView(), R.id.id_commit, 0);
        assertEquals("纠错已提交，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());

        // The first page is answered and then made current again before its note button is tapped.
        tap(page(question, 0), R.id.question_option_tab, 0); // right
        question.mViewPager.setCurrentItem(0);
        Host.run(500);
        tap(page(question, 0), R.id.btn_edit_note, 0);
        Activity note = Host.next(5000);
        assertEquals(NoteEditAct.class, note.getClass());
        ((EditText) note.findViewById(R.id.edit_text)).setText("600V以下带电设备可用二氧化碳灭火器");
        note.findViewById(R.id.id_commit).performClick();
        Host.run(800);
        tapText(dialog(), "确定"); // 保存成功
        // Robolectric does not hand back a result on its own, so the note's result intent is
        // delivered to the question screen by hand.
        shadowOf(question).receiveResult(note.getIntent(), Activity.RESULT_OK, shadowOf(note).getResultIntent());
        Host.run(500);
        assertTrue(text(page(question, 0)), text(page(question, 0)).contains("600V以下带电设备可用二氧化碳灭火器"));

        // Page 2 is the subjective question: a typed answer, and the reference answer shown on
        // request.
        question.mViewPager.setCurrentItem(2); // the subjective question: its reference answer on request
        Host.run(800);
        View subjective = page(question, 2);
        ((EditText) views(subjective, R.id.id_subjective_questions_answer).get(0)).setText("提、拔、握、压，站在上风方向");
        tap(subjective, R.id.id_look_parsing, 0);
        assertTrue(text(subjective), text(subjective).contains("参考答案"));
        leave(question);

        // opened again, the question keeps its collection and note
        Activity chapters = chapters();
        tap(chapters, R.id.id_view_left, 0);
        tapPoint(chapters, 1);
        tapText(dialog(), "确定");
        QuestionActivity again = (QuestionActivity) Host.next(5000);
        Host.run(1000);
        again.mViewPager.setCurrentItem(0);
        Host.run(1500);
        assertTrue(((CheckBox) again.findViewById(R.id.title_collect_btn)).isChecked());
        assertTrue(text(page(again, 0)), text(page(again, 0)).contains("600V以下带电设备可用二氧化碳灭火器"));
        assertEquals("提、拔、握、压，站在上风方向", again.testPaper.getQuestionList().get(2).getUseranswer());
    }

    @Test
    public void examModeKeepsMarksUntilHandInAndItsTimerPauses() throws Exception {
        // The past paper opens in exam mode, where a wrong B is neither marked nor explained and
        // the pager moves on to page 1.
        QuestionActivity exam = openPastPaper();
        tap(page(exam, 0), R.id.question_option_tab, 1); // B, wrong: not marked, on to the next
        assertEquals(1, exam.mViewPager.getCurrentItem());
        assertFalse(text(page(exam, 0)), text(page(exam, 0)).contains("答案解析"));

        // Tapping the timer pauses it; after one answer the dialog counts 4 questions with 3
        // undone.
        tap(exam, R.id.lbl_time, 0);
        Dialog pause = dialog();
        assertTrue(pause.isShowing());
        assertTrue(text(pause), text(pause).contains("共4道题,还剩3未做"));
        tap(pause.getWindow().getDecorView(), R.id.dialog_pause, 0);
        assertFalse(pause.isShowing());
        assertTrue(exam.isStudyingFlag);

        // the free study time the timer reports runs out: the bank asks for an upgrade
        Field timer = QuestionActivity.class.getDeclaredField("reportTimer");
        timer.setAccessible(true);
        ((ReportTimerNew) timer.get(exam)).execTask(7200);
        Host.until(() -> text(dialog()).contains("免费学习时长已用完"), 5000);
        assertTrue(text(dialog()), text(dialog()).contains("您的免费学习时长已用完，升级题库后可继续学习"));
    }

    // ---- hand in, score and review ----

    @Test
    public void handInScoresTheSavedAnswersAndOpensReviewAndRedo() {
        // The paper id is kept to prove later that the redo builds a new paper.
        QuestionActivity exam = openPastPaper();
        String handedIn = exam.testPaper.getPaperid();
        tap(page(exam, 0), R.id.question_option_tab, 0); // A, right
        tap(page(exam, 1), R.id.question_option_tab, 0); // A only, wrong
        // Two of four are answered, so handing in through the card asks for confirmation.
        tap(exam, R.id.answer_card_zt, 0);
        tap(dialog().getWindow().getDecorView(), R.id.id_commit, 0);
        assertTrue(text(dialog()), text(dialog()).contains("检测到您还有未答的题目，确认提交？"));
        tapText(dialog(), "确认");
        Activity score = Host.next(5000);
        assertEquals(TestScoreResultActivity.class, score.getClass());
        Host.run(1000);
        String result = Host.text(score);
        // One right of four gives 25%, with 1 right, 1 wrong and 2 undone.
        assertTrue(result, result.contains("25\n%") && result.contains("做对(1)") && result.contains("做错(1)") && result.contains("未做(2)"));

        // Review of all shows the four pages; the error review shows three, as many as the wrong
        // and unanswered ones together (1 + 2), in analysis mode.
        score.findViewById(R.id.resolve_all).performClick();
        QuestionActivity all = (QuestionActivity) Host.next(5000);
        assertEquals(4, all.fragmentList.size());
        all.finish();
        score.findViewById(R.id.resolve_error).performClick();
        QuestionActivity wrong = (QuestionActivity) Host.next(5000);
        Host.run(1000);
        // studyMode is static on QuestionActivity, so the mode of the screen last opened is read
        // there.
        assertEquals(QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis, QuestionActivity.studyMode);
        assertEquals(3, wrong.fragmentList.size());
        assertTrue(Host.text(wrong), Host.text(wrong).contains("防火巡查内容包括"));
        wrong.finish();

        // The wait keeps the redo click outside the app's one-click-a-second limit after the
        // review screens.
        Host.run(1100);
        score.findViewById(R.id.id_commit_answer).performClick();
        Host.run(300);
        tapText(dialog(), "确认");
        QuestionActivity redo = (QuestionActivity) Host.next(5000);
        Host.run(1000);
        // The redo is back in exam mode, with the first answer empty and a paper id that differs
        // from the handed-in one.
        assertEquals(QuestionActivity.EnumStudyMode.EnumStudyMode_Exam, QuestionActivity.studyMode);
        assertEquals("", redo.testPaper.getQuestionList().get(0).getUseranswer());
        assertFalse(redo.testPaper.getPaperid().equals(handedIn));
    }

    @Test
    public void practiceHandInReportsAndAHandedInExamOpensItsScore() {
        // Chapter 1 point 1 holds a single choice, a multiple choice and a subjective question.
        QuestionActivity question = openPoint(chapters(), 1, 1); // 安全疏散设施管理: single, multiple, subjective
        tap(page(question, 0), R.id.question_option_tab, 0); // A, right: on to the next
        tap(page(question, 1), R.id.question_option_tab, 2);
        tap(page(question, 1), R.id.buy_tv, 0); // C, wrong
        // CommitPaper is called directly instead of through a button, with the subjective question
        // still unanswered.
        question.CommitPaper(); // one unanswered
        assertTrue(text(dialog()), text(dialog()).contains("检测到您还有未答的题目，确认提交？"));
        tapText(dialog(), "提交");
        Activity report = Host.next(5000);
        assertEquals(ReportActivity.class, report.getClass());
        Host.run(1000);
        String text = Host.text(report);
        // The practice report counts 1 right, 1 wrong and 1 undone and offers to go on practising.
        assertTrue(text, text.contains("做对(1)") && text.contains("做错(1)") && text.contains("未做(1)") && text.contains("继续练习"));

        // a point answered in full, its subjective answer too: handed in at once, that one not judged
        QuestionActivity full = openPoint(chapters(), 0, 1); // 灭火器的选择与配置: judgement, single, subjective
        tap(page(full, 0), R.id.question_option_tab, 0); // A, right
        tap(page(full, 1), R.id.question_option_tab, 2); // C, right
        full.mViewPager.setCurrentItem(2);
        Host.run(800);
        ((EditText) views(page(full, 2), R.id.id_subjective_questions_answer).get(0)).setText("提、拔、握、压，站在上风方向");
        full.CommitPaper();
        Activity fullReport = Host.next(5000);
        assertEquals(ReportActivity.class, fullReport.getClass());
        Host.run(1000);
        String fullText = Host.text(fullReport);
        // The subjective answer is counted as not judged, and 2 right of 3 questions shows as 66%,
        // cut down rather than rounded to 67.
        assertTrue(fullText, fullText.contains("做对(2)") && fullText.contains("未做(0)") && fullText.contains("不支持判分(1)") && fullText.contains("66%"));

        // a handed-in exam paper opens its score again
        QuestionActivity exam = openPastPaper();
        exam.CommitPaper();
        tapText(dialog(), "确认");
        Host.next(5000).finish();
        Activity main = main();
        tapTab(main, "试卷");
        ListView papers = (ListView) main.findViewById(R.id.linian_paper);
        Host.run(1100);
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Activity score = Host.next(5000);
        assertEquals(TestScoreResultActivity.class, score.getClass());
        Host.run(1000);
        // The reopened score shows all four questions as undone.
        assertTrue(Host.text(score), Host.text(score).contains("未做(4)"));
    }

    // ---- the way a user goes ----

    private static Activity chapters() {
        // Opens the point-practice list for course 1582 with the extras the screen reads, then
        // waits up to 5 s for the first chapter to appear.
        Activity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ExaminationPointExercisesActivity.class)
                .putExtra("typeTitle", "考点练习").putExtra("courseId", "1582").putExtra("type", 17));
        Host.until(() -> Host.text(a).contains("第一章"), 5000);
        return a;
    }

    /**
     * Picks the chapter in the left column by index, then the point within it, then waits for the
     * question screen and lets its pages load.
     */
    private static QuestionActivity openPoint(Activity chapters, int chapter, int point) {
        tap(chapters, R.id.id_view_left, chapter);
        tapPoint(chapters, point);
        QuestionActivity question = (QuestionActivity) Host.next(5000);
        assertNotNull(question);
        Host.run(1500);
        return question;
    }

    /**
     * Waits until the wanted point list exists and clicks the first row of that list, so the index
     * picks the list, not a row.
     */
    private static void tapPoint(Activity chapters, int point) {
        Host.until(() -> points(chapters).size() > point, 5000);
        Host.run(1100); // the app takes one click a second
        ListView row = points(chapters).get(point);
        row.performItemClick(row.getChildAt(0), 0, 0);
        Host.run(800);
    }

    /**
     * Every ListView backed by a ChildAdapter is one point, collected in the window's depth-first
     * order.
     */
    private static List<ListView> points(Activity chapters) {
        List<ListView> rows = new ArrayList<>();
        for (View v : all(chapters.getWindow().getDecorView())) {
            if (v instanceof ListView && ((ListView) v).getAdapter() instanceof ChildAdapter) rows.add((ListView) v);
        }
        return rows;
    }

    /** 历年真题 on the paper tab, in exam mode. */
    private static QuestionActivity openPastPaper() {
        // Opens the first paper of the paper tab, after checking that the list shows the expected
        // past paper.
        Activity main = main();
        tapTab(main, "试卷");
        ListView papers = (ListView) main.findViewById(R.id.linian_paper);
        assertTrue(Host.text(main), Host.text(main).contains("2023年消防安全案例分析真题（节选）"));
        Host.run(1100); // the app takes one click a second
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        QuestionActivity exam = (QuestionActivity) Host.next(5000);
        Host.run(1500);
        return exam;
    }

    /** The main screen of a fresh start, on its home tab. */
    private static Activity main() {
        MainActivity.fragmentId = 0; // static: a former test's tab would outlive it
        return Host.launch(MainActivity.class);
    }

    /**
     * Clicks the parent of each TextView whose text equals the tab name, then waits until the
     * paper list has rows.
     */
    private static void tapTab(Activity main, String tab) {
        Host.run(1500);
        for (View v : all(main.getWindow().getDecorView())) {
            if (v instanceof TextView && tab.contentEquals(((TextView) v).getText())) ((View) v.getParent()).performClick();
        }
        Host.until(() -> ((ListView) main.findViewById(R.id.linian_paper)).getChildCount() > 0, 5000);
    }

    /** The back arrow, answering the exit question with 是 (the answer is saved). */
    private static void leave(QuestionActivity question) {
        // The back arrow asks whether to keep the answers; the helper returns only once the screen
        // is finishing.
        tap(question, R.id.title_bar_back, 0);
        tapText(dialog(), "是");
        Host.until(question::isFinishing, 5000);
    }

    /**
     * The page's root view comes from its fragment in fragmentList, by pager index.
     */
    private static View page(QuestionActivity question, int index) {
        return question.fragmentList.get(index).getView();
    }

    /**
     * Finds the case fragment among the page's child fragments and fails the test if none is
     * there.
     */
    private static GroupOBJFragment group(QuestionActivity question, int index) {
        for (Fragment f : question.fragmentList.get(index).getChildFragmentManager().getFragments()) {
            if (f instanceof GroupOBJFragment) return (GroupOBJFragment) f;
        }
        throw new AssertionError("no group at " + index);
    }

    private static void tap(Activity activity, int id, int index) {
        tap(activity.getWindow().getDecorView(), id, index);
    }

    /** The index-th shown view of that id, clicked. */
    private static void tap(View root, int id, int index) {
        // Only shown views count, so the index runs over the visible ones in depth-first order;
        // each tap is followed by 400 ms.
        views(root, id).get(index).performClick();
        Host.run(400);
    }

    /** The last shown text of that wording in the dialog (a button, where a title has the same words), clicked. */
    private static void tapText(Dialog dialog, String wording) {
        // The last match is kept because a button follows the title with the same words in tree
        // order.
        View last = null;
        for (View v : all(dialog.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && wording.contentEquals(((TextView) v).getText())) last = v;
        }
        assertNotNull(text(dialog), last);
        last.performClick();
        Host.run(400);
    }

    /**
     * ShadowDialog's latest dialog, which may already be closed, so callers check isShowing where
     * that matters.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        // A missing dialog gives an empty text, so waits on text(dialog()) keep polling instead of
        // failing.
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    /**
     * Joins the text of each shown TextView, in depth-first order, each followed by a newline.
     */
    private static String text(View root) {
        StringBuilder out = new StringBuilder();
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('\n');
        }
        return out.toString();
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        for (View v : all(root)) if (v.getId() == id && v.isShown()) out.add(v);
        return out;
    }

    /**
     * Collects the root and then each child's subtree, recursively, in pre-order.
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
