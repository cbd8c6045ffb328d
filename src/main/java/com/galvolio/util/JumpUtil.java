/*
 * Routes an ad or banner push value: http(s) links open externally through ACTION_VIEW, numeric
 * page codes from HomePageIconType open an in-app screen with the current BaseContent.courseId,
 * and anything else is logged and ignored. The lazily created singleton holds no state. Most
 * branches build an intent and hand it to start, which adds NEW_TASK for non-activity contexts and
 * swallows ActivityNotFoundException. The GUESS_WRONG case bypasses start and loads a paper
 * through PaperUtil instead.
 */
package com.galvolio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.HomePageIconType;
import com.galvolio.ui.activity.DailyPracticeActivity;
import com.galvolio.ui.activity.ExaminationPointExercisesActivity;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.PreexamQuestionsActivity;
import com.galvolio.ui.activity.mine.WrongQuestionsAndCollectionsActivity;

/**
 * 广告、轮播图的跳转：push 为 http(s) 地址时用浏览器打开，
 * 为页面编号（HomePageIconType 中的 int 值的文本）时打开对应页面，其它值不跳转。
 */
public class JumpUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile JumpUtil instance;

    private JumpUtil() {
    }

    public static JumpUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (JumpUtil.class) {
                if (instance == null) {
                    instance = new JumpUtil();
                }
            }
        }
        return instance;
    }

    public void startActivity(Context context, String push) {
        if (context == null || TextUtils.isEmpty(push)) {
            return;
        }
        // Trimmed so surrounding whitespace neither hides the scheme prefix nor makes parseInt
        // throw.
        push = push.trim();
        if (push.startsWith("http://") || push.startsWith("https://")) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(push)));
            return;
        }
        int pageType;
        try {
            // e.g. " 12 " is trimmed to "12" and matched against the page codes below; "abc" or a
            // value beyond int range throws and ends here.
            pageType = Integer.parseInt(push);
        } catch (NumberFormatException e) {
            LogUtil.e("JumpUtil", "unknown push: " + push);
            return;
        }
        // Read once, so every branch uses the same course id.
        String courseId = BaseContent.courseId;
        switch (pageType) {
            case HomePageIconType.KNOWLEDGE:
                start(context, new Intent(context, ExaminationPointExercisesActivity.class)
                        .putExtra("typeTitle", "考点练习").putExtra("courseId", courseId).putExtra("type", HomePageIconType.KNOWLEDGE));
                break;
            case HomePageIconType.SMART_BRUSH_QUESTION:
                start(context, new Intent(context, ExaminationPointExercisesActivity.class)
                        .putExtra("typeTitle", "智能刷题").putExtra("courseId", courseId).putExtra("type", HomePageIconType.SMART_BRUSH_QUESTION));
                break;
            // HIGH_ERROEPRONE opens the same screen with the same extras as HIGH_FREQUENCY.
            case HomePageIconType.HIGH_FREQUENCY:
            case HomePageIconType.HIGH_ERROEPRONE:
                // Without a module extra the screen uses its default high-frequency module.
                start(context, new Intent(context, HighFrequencyQuestionBankActivity.class)
                        .putExtra("courseId", courseId));
                break;
            case HomePageIconType.TEST_YATI:
            // Both codes send module TEST_YATI_NEW, so TEST_YATI also opens that module.
            case HomePageIconType.TEST_YATI_NEW:
                start(context, new Intent(context, PreexamQuestionsActivity.class)
                        .putExtra("courseId", courseId).putExtra("module", HomePageIconType.TEST_YATI_NEW));
                break;
            case HomePageIconType.DAILY_PRACTICE:
                start(context, new Intent(context, DailyPracticeActivity.class)
                        .putExtra("courseId", courseId).putExtra("type", HomePageIconType.DAILY_PRACTICE));
                break;
            case HomePageIconType.GUESS_WRONG:
                // PaperUtil needs a BaseActivity to open the paper.
                if (context instanceof BaseActivity) {
                    // Only a BaseActivity context reaches this; from any other context this push
                    // does nothing.
                    PaperUtil paperUtil = new PaperUtil((BaseActivity) context, HomePageIconType.GUESS_WRONG, "猜你会错", courseId);
                    paperUtil.setStudyModel("2");
                    paperUtil.getLastPaper(String.valueOf(-5), HomePageIconType.GUESS_WRONG);
                }
                break;
            case HomePageIconType.WRONG_TOPIC_REVIEW:
                start(context, new Intent(context, WrongQuestionsAndCollectionsActivity.class).putExtra("isWrong", true));
                break;
            case HomePageIconType.COLLECT_QUESTION:
                start(context, new Intent(context, WrongQuestionsAndCollectionsActivity.class).putExtra("isWrong", false));
                break;
            case HomePageIconType.THE_TRUE_TOPIC_OF_THE_PAST_YEARS:
            case HomePageIconType.HOT_PAPERS_TYPE:
            case HomePageIconType.SIMULATED_TEST:
                // These papers are listed on the paper tab of the main screen.
                MainActivity.fragmentId = 1;
                start(context, new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            default:
                // A number with no matching case is logged and nothing opens.
                LogUtil.e("JumpUtil", "no page for push: " + push);
                break;
        }
    }

    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context such as the application context
            // requires NEW_TASK, otherwise Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // ActivityNotFoundException arises mainly for the ACTION_VIEW link when nothing can
            // handle it; other exceptions propagate.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the address.
            e.printStackTrace();
        }
    }
}
