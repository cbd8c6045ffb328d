package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.ui.login.SplashActivity;
import com.galvolio.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** The start: splash, then the login choice or, with a valid login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.fresh();
    }

    @Test
    public void withoutLoginSplashOpensLoginChoice() {
        Host.launch(SplashActivity.class);
        assertEquals(ChooseLoginActivity.class, Host.next(15000).getClass());
    }

    @Test
    public void savedLoginOpensMainWithItsThreeTabs() {
        Host.signIn("13812345678");
        Host.launch(SplashActivity.class);
        Activity main = Host.next(15000);
        assertEquals(MainActivity.class, main.getClass());
        String text = Host.text(main);
        assertTrue(text, text.contains("首页") && text.contains("试卷") && text.contains("我的"));
    }

    @Test
    public void refusedSessionGoesBackToLogin() {
        Host.signIn("13812345678");
        Host.fresh(); // the backend no longer knows the saved session
        Host.launch(SplashActivity.class);
        assertEquals(ChooseLoginActivity.class, Host.next(15000).getClass());
    }

    @Test
    public void loginOnAnotherPhoneLogsThisOneOutAtTheMinutesOnlineCheck() {
        Host.signIn("13812345678");
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", false); // agreed at the first start
        Host.launch(MainActivity.class);
        Backend.local().signIn("13812345678", "another-phone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The logout also ends the session of requests still under way, whose replies send to login
        // as well; the start that the online check makes is the one that tells why.
        Activity login = Host.next(intent -> intent.getBooleanExtra("isOnline", false), 5000);
        assertEquals(ChooseLoginActivity.class, login.getClass());
        assertEquals("", BaseContent.sessionId);
        assertTrue(Host.until(() -> Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你的账号在别处登录了"), 5000));
    }
}
