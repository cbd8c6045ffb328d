package com.galvolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.host.WeChatApp;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.SharePreferencesUtil;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;

/**
 * Robolectric as the app's host: starts the activities that the app starts, runs the main looper
 * while the backend answers, and reads and shoots the screens.
 */
public final class Host {

    private Host() {
    }

    /** A fresh start: the backend back at its seed, nobody logged in. */
    public static Backend fresh() {
        // Frames come only as the clock moves (see turn): a smooth scroll that cannot reach its
        // row asks for a frame on every frame, and would otherwise hold the looper's idle() forever.
        ShadowChoreographer.setPaused(true);
        Backend backend = Backend.local();
        backend.reset();
        BaseContent.baseUrl = backend.url();
        BaseContent.uid = "";
        BaseContent.sessionId = "";
        BaseContent.accountInfo = null;
        BaseContent.isTryLogin = false;
        // SharePreferencesUtil keeps its SharedPreferences in a static, so a former test's saved
        // login and flags would outlive that test.
        SharePreferencesUtil.removeAll(RuntimeEnvironment.getApplication());
        BaseContent.courseId = BuildConfig.defaultCourseID;
        BaseContent.categoryId = BuildConfig.defaultCategoryID;
        MainActivity.fragmentId = 0; // a static: the tab a former test's MainActivity ended on
        return backend;
    }

    /** Logs the user of that phone in at the backend and keeps the login as the login screens do. */
    public static UserLoginBean signIn(String phone) {
        UserLoginBean account = new Gson().fromJson(Backend.local().signIn(phone, App.getOAId()), UserLoginBean.class);
        SharePreferencesUtil.putString(RuntimeEnvironment.getApplication(), "account_info", new Gson().toJson(account));
        BaseContent.getAccountInfo(RuntimeEnvironment.getApplication());
        BaseContent.uid = BaseContent.accountInfo.getUid();
        BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
        return account;
    }

    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            run(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app starts within the time given, started; null if none. */
    public static Activity next(long timeoutMs) {
        return next(intent -> true, timeoutMs);
    }

    /** The next activity the app starts with an intent the test wants, started, passing over others; null if none. */
    public static Activity next(Predicate<Intent> wanted, long timeoutMs) {
        Intent[] started = new Intent[1];
        until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && wanted.test(intent)) started[0] = intent;
            return started[0] != null;
        }, timeoutMs);
        return started[0] == null ? null : launch(started[0]);
    }

    /**
     * WeChat answers the app's sign-in request (see WeChatApp.answer); returns the app's entry screen
     * that takes the answer, after the half second in which the asking screen looks for WeChat's code.
     */
    public static Activity weChatAnswers(String openid, int errCode) {
        WeChatApp.answer(openid, errCode);
        Activity entry = next(2000);
        run(500);
        return entry;
    }

    /** Runs the main looper for the time given, while other threads work. */
    public static void run(long ms) {
        long start = SystemClock.uptimeMillis();
        until(() -> false, ms);
        // The app's clock is the looper's (one click a second, say): a wait moves it at least as far.
        long moved = SystemClock.uptimeMillis() - start;
        if (moved < ms) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - moved));
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            turn();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * One turn of the main looper: what is due, then the frames that the screen asks for, each
     * moving the looper's clock on by a frame, at most twenty in a turn.
     */
    private static void turn() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20 && ShadowChoreographer.getNextVsyncTime() > SystemClock.uptimeMillis(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /** The text of the screen's visible views, a line each. */
    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The text of the visible views under that one, a line each. */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        text(root, out);
        return out.toString();
    }

    private static void text(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the screen into a PNG file. */
    public static void shoot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
