/*
 * Robolectric tests that drive the app's login and registration screens through Host. Each test
 * starts from Host.fresh, with the backend at its seed and nobody logged in. It launches a screen,
 * types into its views and taps them, then follows each activity the app starts with Host.next. It
 * checks toasts, the visible text, the BaseContent statics, the stored preferences and the
 * backend's log. The helpers at the end share the static lastClick, so taps are spaced out across
 * tests, and tearDown clears the Constant.isTest flag that toPasswordLogin sets.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvolio.constant.BaseContent;
import com.galvolio.host.WeChatApp;
import com.galvolio.constant.Constant;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.RegistrationAgreementActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.ui.login.ForgetPasswordActivity;
import com.galvolio.ui.login.PassWordLoginActivity;
import com.galvolio.ui.login.SetNewPasswordActivity;
import com.galvolio.ui.login.ShortMessageLoginActivity;
import com.galvolio.ui.login.SplashActivity;
import com.galvolio.ui.login.VerifyCodeLoginActivity;
import com.galvolio.ui.login.WxLoginActivity;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Accounts;
import backend.Backend;

/**
 * Login and registration: the login choice and its agreements, one-key login's fallback, try mode,
 * password login, SMS registration and login, password recovery and WeChat login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set anew for each test; smsCode and the log checks read the messages and requests it has
     * logged.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Host.fresh also clears the saved preferences, so isFirstOpen is unset and
        // ChooseLoginActivity treats the launch as the first.
        backend = Host.fresh();
    }

    @After
    public void tearDown() {
        // toPasswordLogin sets this static, and without this reset it would still be on in the
        // next test that runs in the same process.
        Constant.isTest = false;
    }

    @Test
    public void firstLaunchShowsAgreementWhoseLinksOpenTheAgreements() {
        Activity choose = Host.launch(ChooseLoginActivity.class);
        // With the preferences cleared, launching the choice screen shows the agreement dialog, so
        // the latest dialog is that one.
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView content = agreement.findViewById(R.id.content_tv);
        assertTrue(content.getText().toString().contains("《用户协议》与《隐私政策》"));

        // The test relies on the first clickable span opening the registration agreement and the
        // second opening the privacy policy.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Activity registration = Host.next(2000);
        // page stays null until the agreement screen's WebView has been given its HTML, which can
        // come after the screen starts.
        Host.until(() -> page(registration) != null, 3000);
        assertTrue(Host.text(registration).contains("用户注册协议"));
        // The page itself is the failure message, so a mismatch shows what was loaded.
        assertTrue(page(registration), page(registration).contains(registration.getString(R.string.app_name) + "用户注册协议"));
        links[1].onClick(content);
        Activity privacy = Host.next(2000);
        Host.until(() -> page(privacy) != null, 3000);
        assertTrue(Host.text(privacy).contains("隐私政策"));
        assertTrue(page(privacy).contains("我们收集您的手机号"));

        // Declining keeps the user here: the login button shows the agreement again.
        click(agreement.findViewById(R.id.notuse_tv));
        assertFalse(agreement.isShowing());
        click(choose.findViewById(R.id.login_btn));
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog is built on each login tap, rather than the dismissed one being shown
        // again.
        assertNotSame(agreement, again);
        assertTrue(again.isShowing());
        // Moving the looper's clock 600 ms lets any delayed start run; none may come, so declining
        // really keeps the user here.
        later(600);
        assertNull(Host.next(300));
        // Agreeing is stored and brings the permission prompt.
        click(again.findViewById(R.id.okuse_tv));
        // The default is true, so reading false proves that agreeing stored the flag.
        assertFalse(SharePreferencesUtil.getBoolean(choose, "isFirstOpen", true));
        // tv_next belongs to the permission prompt that follows agreeing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).isShown());
    }

    @Test
    public void laterLaunchFallsBackFromOneKeyLoginToSmsLogin() {
        // Marks an earlier launch, so no agreement dialog comes and the choice screen goes
        // straight on to login.
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", false);
        Host.launch(ChooseLoginActivity.class);
        // The 600 ms let the one-key login attempt run out, after which the app falls back to the
        // SMS login screen.
        later(600);
        Activity sms = Host.next(3000);
        assertEquals(ShortMessageLoginActivity.class, sms.getClass());
        assertTrue(Host.text(sms).contains("获取验证码"));
    }

    @Test
    public void tryModeEntersMainWithoutAccountAndNextStartSkipsLogin() {
        Host.launch(SplashActivity.class);
        // The splash screen may take a while before it hands over to the login choice, hence the
        // long wait.
        Activity choose = Host.next(15000);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okuse_tv));
        click(choose.findViewById(R.id.login_btn));
        later(600);
        Activity sms = Host.next(3000);
        TextView tryTv = sms.findViewById(R.id.try_tv);
        assertEquals("试用一下", tryTv.getText().toString());
        click(tryTv);
        Activity main = Host.next(5000);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(BaseContent.isTryLogin);
        clickText(main, "我的");
        // The whole screen text is the failure message.
        assertTrue(Host.text(main), Host.text(main).contains("游客"));

        // A second start from the splash screen must skip login, so try mode has been remembered.
        Host.launch(SplashActivity.class);
        assertEquals(MainActivity.class, Host.next(15000).getClass());
    }

    @Test
    public void passwordLoginOpensMainAndNextStartSkipsLogin() {
        Activity password = toPasswordLogin();
        // This phone and password are the seeded account whose uid, as asserted below, is 1001.
        type(password, R.id.user_name_edit, "13812345678");
        type(password, R.id.password_edit, "study2026");
        click(password.findViewById(R.id.content_password_login));
        Activity main = Host.next(5000);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("1001", BaseContent.uid);
        // The stored login holds the session id that BaseContent now carries.
        assertTrue(SharePreferencesUtil.getString(main, "account_info", "").contains(BaseContent.sessionId));
        clickText(main, "我的");
        assertTrue(Host.text(main).contains("消防学员"));

        Host.launch(SplashActivity.class);
        assertEquals(MainActivity.class, Host.next(15000).getClass());
    }

    @Test
    public void passwordLoginRules() {
        Activity password = toPasswordLogin();
        type(password, R.id.user_name_edit, "13812345678");
        // Five characters, one short of the six the button needs.
        type(password, R.id.password_edit, "study");
        // Under 6 characters the login button stays hidden.
        assertEquals(View.GONE, password.findViewById(R.id.content_password_login).getVisibility());
        // A wrong password for the seeded account.
        type(password, R.id.password_edit, "study2025");
        click(password.findViewById(R.id.content_password_login));
        assertToast("用户名或密码错误");
        assertEquals("", BaseContent.sessionId);
        // Nothing is started and no session is kept after the refusal.
        assertNull(Host.next(500));
        // The login button is back for another try, which goes out and fails the same way.
        assertEquals(View.VISIBLE, password.findViewById(R.id.content_password_login).getVisibility());
        click(password.findViewById(R.id.content_password_login));
        assertToast("用户名或密码错误");
    }

    @Test
    public void smsCodeRegistersNewPhoneAndLogsIn() {
        Activity sms = Host.launch(ShortMessageLoginActivity.class);
        type(sms, R.id.phone_edit, "13900001111");
        // The phone field regroups the digits as 3, 4 and 4, with spaces in between.
        assertEquals("139 0000 1111", ((TextView) sms.findViewById(R.id.phone_edit)).getText().toString());
        click(sms.findViewById(R.id.tv_get_code));
        assertToast("验证码获取成功");
        type(sms, R.id.code_edit, smsCode("13900001111"));
        ((CheckBox) sms.findViewById(R.id.cb_userpt_select)).setChecked(true);
        click(sms.findViewById(R.id.content_login_btn));
        Activity main = Host.next(5000);
        assertEquals(MainActivity.class, main.getClass());
        // The backend logs a registration under the new uid that BaseContent now holds.
        assertTrue(backend.lastLog("注册 13900001111 uid " + BaseContent.uid) != null);
        clickText(main, "我的");
        assertTrue(Host.text(main).contains("13900001111"));
    }

    @Test
    public void smsLoginRules() {
        Activity sms = Host.launch(ShortMessageLoginActivity.class);
        click(sms.findViewById(R.id.tv_get_code));
        assertToast("请输入手机号");

        type(sms, R.id.phone_edit, "13812345678");
        click(sms.findViewById(R.id.tv_get_code));
        assertToast("验证码获取成功");
        String code = smsCode("13812345678");
        // Picks a six-digit code that surely differs from the one sent: 111111 if the real one is
        // 000000, else 000000.
        type(sms, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        click(sms.findViewById(R.id.content_login_btn));
        // Without the agreement box ticked, the login is stopped before any check of the code.
        assertToast("请先勾选同意用户协议和隐私政策");
        ((CheckBox) sms.findViewById(R.id.cb_userpt_select)).setChecked(true);
        click(sms.findViewById(R.id.content_login_btn));
        assertToast("验证码错误");

        // The right code, but after its five minutes.
        Accounts.ageCodes(backend, 6 * 60 * 1000L);
        type(sms, R.id.code_edit, code);
        click(sms.findViewById(R.id.content_login_btn));
        assertToast("验证码错误");
        // The backend answered the code check with 40014, and the app turned that into the same
        // toast as for a wrong code.
        assertTrue(backend.lastLog("/userInfo/checksms").endsWith("-> \"40014\""));
        assertEquals("", BaseContent.sessionId);

        // After the minute's countdown a new code logs the known phone in to its own account.
        later(61000);
        assertEquals("重新获取", ((TextView) sms.findViewById(R.id.tv_get_code)).getText().toString());
        click(sms.findViewById(R.id.tv_get_code));
        assertToast("验证码获取成功");
        type(sms, R.id.code_edit, smsCode("13812345678"));
        click(sms.findViewById(R.id.content_login_btn));
        assertEquals(MainActivity.class, Host.next(5000).getClass());
        assertEquals("1001", BaseContent.uid);
    }

    @Test
    public void forgotPasswordSetsNewOneAndOldOneFails() {
        Activity password = toPasswordLogin();
        click(password.findViewById(R.id.forget_password_tv));
        Activity forget = Host.next(2000);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        type(forget, R.id.phone_edit, "13812345678");
        click(forget.findViewById(R.id.content_login_btn));
        Activity verify = Host.next(3000);
        assertEquals(VerifyCodeLoginActivity.class, verify.getClass());
        assertTrue(Host.text(verify).contains("13812345678"));
        typeCode(verify, smsCode("13812345678"));
        Activity setNew = Host.next(3000);
        assertEquals(SetNewPasswordActivity.class, setNew.getClass());
        type(setNew, R.id.password_edit, "fire2027");
        click(setNew.findViewById(R.id.content_login_btn));
        assertToast("密码修改成功，请重新登录~");

        Activity login = Host.next(3000);
        assertEquals(PassWordLoginActivity.class, login.getClass());
        type(login, R.id.user_name_edit, "13812345678");
        type(login, R.id.password_edit, "study2026");
        click(login.findViewById(R.id.content_password_login));
        // After the change, the old password is refused.
        assertToast("用户名或密码错误");
        type(login, R.id.password_edit, "fire2027");
        click(login.findViewById(R.id.content_password_login));
        assertEquals(MainActivity.class, Host.next(5000).getClass());
        assertEquals("1001", BaseContent.uid);
    }

    @Test
    public void forgotPasswordRules() {
        Activity forget = Host.launch(ForgetPasswordActivity.class);
        // An unfinished number leaves the button hidden.
        type(forget, R.id.phone_edit, "1381234");
        assertEquals(View.GONE, forget.findViewById(R.id.content_login_btn).getVisibility());
        // A well-formed number that the backend does not know.
        type(forget, R.id.phone_edit, "13700000000");
        click(forget.findViewById(R.id.content_login_btn));
        assertToast("用户不存在");
        assertNull(Host.next(300));

        type(forget, R.id.phone_edit, "13812345678");
        click(forget.findViewById(R.id.content_login_btn));
        Activity verify = Host.next(3000);
        String code = smsCode("13812345678");
        typeCode(verify, code.equals("000000") ? "111111" : "000000");
        assertToast("验证码错误");
        assertNull(Host.next(300));
    }

    @Test
    public void weChatLoginOfABoundWeChatOpensHomeAsItsAccount() throws Exception {
        // Makes WeChat appear installed, so the login goes on to ask it.
        WeChatApp.install();
        Activity wx = weChatLogin();
        // The entry screen takes WeChat's answer; this openid is bound to account 1002.
        assertEquals(WXEntryActivity.class, Host.weChatAnswers("oWx-fire-1", BaseResp.ErrCode.ERR_OK).getClass());
        assertEquals(MainActivity.class, Host.next(8000).getClass());
        // The WeChat login screen is closed once home opens.
        assertTrue(wx.isFinishing());
        assertEquals("1002", BaseContent.uid);
        assertEquals("火小将", BaseContent.getAccountInfo(wx).getNickname());
    }

    @Test
    public void weChatLoginWithoutWeChatCancelledOrUnboundSaysSo() throws Exception {
        Activity sms = Host.launch(ShortMessageLoginActivity.class);
        // WeChat is not installed yet, so the tap ends in a toast and starts no screen.
        click(sms.findViewById(R.id.iv_wx_login));
        assertToast("您的设备未安装微信，\n建议安装微信后再操作");
        assertNull(Host.next(300));

        WeChatApp.install();
        Activity wx = weChatLogin();
        Host.weChatAnswers("oWx-fire-1", BaseResp.ErrCode.ERR_USER_CANCEL);
        assertToast("用户取消授权");
        // A second tap asks WeChat again after the cancelled answer.
        click(wx.findViewById(R.id.rl_wx_login));
        Host.weChatAnswers("oWx-ming-2", BaseResp.ErrCode.ERR_OK);
        assertToast("未绑定微信手机号");
        assertNull(Host.next(300));
        assertEquals("", BaseContent.uid);
    }

    // ---- helpers ----

    private static long lastClick;

    /** A tap; the app's OnMultiClickListener takes one tap a second. */
    static void click(View view) {
        // Time left until 1050 ms after the last tap, which gives a margin over the listener's
        // one-second gap. For example, last tap at 10000 and now 10400 gives a wait of 650. On the
        // first tap lastClick is 0, so the wait is negative and nothing is run.
        long wait = lastClick + 1050 - System.currentTimeMillis();
        if (wait > 0) Host.run(wait);
        // performClick returns true only when a click listener took the tap.
        assertTrue(view.performClick());
        // Taken after the tap, so the next tap's spacing counts from it.
        lastClick = System.currentTimeMillis();
        // Gives the app 300 ms, running the looper, to react to the tap.
        Host.run(300);
    }

    /** Lets the app's clock run on by that time (its delayed messages and timers). */
    static void later(long ms) {
        // idleFor moves only the looper's clock and runs what falls due. Unlike Host.run, it does
        // not wait for real time, so threads that answer in real time may not have answered yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void clickText(Activity activity, String text) {
        // find returns the first view met in depth-first order whose whole text equals the given
        // text, or null, which makes the loop below fail.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // 500 ms for the switch the tap brings, such as a new tab's content.
        Host.run(500);
    }

    private static View find(View view, String text) {
        // Needs an exact match of the whole text. Unlike Host.text, hidden views are searched too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events; the field's text watchers still run on the
     * change.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the toast and checks its text. */
    static void assertToast(String text) {
        // Waits up to 5 s for the toast. If it never comes, the assertEquals after this reports
        // the text that did show.
        Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Clears the toasts, so the next assertToast cannot match this one.
        ShadowToast.reset();
    }

    /** The code the backend "sent" to that phone, from its log. */
    String smsCode(String phone) {
        // The message is logged only once the app's request reaches the backend, so this waits up
        // to 3 s while the looper runs.
        Host.until(() -> backend.lastLog("短信 -> " + phone) != null, 3000);
        // Takes the first six digits after "验证码 "; a line holding "验证码 482913" yields "482913".
        Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(backend.lastLog("短信 -> " + phone));
        assertTrue(m.find());
        return m.group(1);
    }

    /** SMS login's "密码登录" entry, which shows in debug, pre-release and test builds. */
    static Activity toPasswordLogin() {
        // Turns on the test build flag that shows the 密码登录 entry; tearDown turns it off.
        Constant.isTest = true;
        Activity sms = Host.launch(ShortMessageLoginActivity.class);
        assertEquals(View.VISIBLE, sms.findViewById(R.id.password_login_tv).getVisibility());
        click(sms.findViewById(R.id.password_login_tv));
        Activity password = Host.next(2000);
        assertEquals(PassWordLoginActivity.class, password.getClass());
        return password;
    }

    /** Types the code into VerifyCodeView's input. */
    static void typeCode(Activity activity, String code) {
        ((TextView) ((ViewGroup) activity.findViewById(R.id.verify_code_view)).getChildAt(1)).setText(code);
        // The code goes into the second child, at index 1, of the verify code view; the 300 ms let
        // the app act on the full code.
        Host.run(300);
    }

    /** The WeChat login screen from the SMS login's WeChat icon, asking WeChat. */
    static Activity weChatLogin() {
        // Opens SMS login and taps its WeChat icon, which leads to the WeChat login screen.
        click(Host.launch(ShortMessageLoginActivity.class).findViewById(R.id.iv_wx_login));
        Activity wx = Host.next(2000);
        assertEquals(WxLoginActivity.class, wx.getClass());
        // This tap sends the request; the test then answers it through Host.weChatAnswers.
        click(wx.findViewById(R.id.rl_wx_login));
        return wx;
    }

    private static String page(Activity agreementScreen) {
        WebView web = agreementScreen.findViewById(R.id.register_agreement_wv);
        // Null until the WebView's loadDataWithBaseURL has been called; after that, the HTML it
        // was given.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
