package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.ui.login.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
