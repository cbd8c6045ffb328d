/*
 * Robolectric tests for personal information, changing the phone number, the settings screen,
 * logout and account removal, plus the static user-step helpers that SettingsFeedbackAgreementTest
 * imports. Each test takes a new Backend from Host.fresh and signs in with PHONE before it drives
 * the screens. tap spaces taps at least 1050 ms apart using the static lastClick, type and shown
 * read and write views by id, toast checks only the latest toast, and returnTo hands a finished
 * screen's result back to the screen that started it. sentCode and passwordLogin let tests check
 * the backend's side: the code it sent, and whether a phone can still log in.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.constant.BaseContent;
import com.galvolio.host.WeChatApp;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.mine.DestroyAccountActivity;
import com.galvolio.ui.activity.mine.DestroyAccountSuccessActivity;
import com.galvolio.ui.activity.mine.GetVerificationCodeActivity;
import com.galvolio.ui.activity.mine.ModifyPhoneNumberActivity;
import com.galvolio.ui.activity.mine.MyPersonalInformationActivity;
import com.galvolio.ui.activity.mine.SetUpActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.ui.login.PassWordLoginActivity;
import com.galvolio.ui.login.SplashActivity;
import com.galvolio.util.SharePreferencesUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/** Personal information, the phone number, settings, logout and account removal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Signed in before every test here and in SettingsFeedbackAgreementTest, which reads it from
     * this class.
     */
    static final String PHONE = "13812345678";
    private Backend backend;
    /**
     * Wall-clock time of the last tap in milliseconds; it is static, so the spacing holds across
     * tests and across both classes that call tap.
     */
    private static long lastClick;

    @Before
    public void setUp() {
        backend = Host.fresh();
        Host.signIn(PHONE);
    }

    // ---- steps a user takes ----

    /** Taps a view; the app's OnMultiClickListener takes one tap a second, so taps are spaced. */
    static void tap(View view) {
        // Waits out what remains of 1050 ms since the last tap, floored at zero: a tap 300 ms
        // after the last one waits 750 ms first, and a tap 2 s after waits nothing.
        Host.run(Math.max(0, 1050 - (System.currentTimeMillis() - lastClick)));
        // Recorded before the click, so the time the app spends handling the tap counts toward the
        // next gap.
        lastClick = System.currentTimeMillis();
        view.performClick();
        // Gives the app time to handle the tap before the caller asserts anything.
        Host.run(200);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps a button of the dialog on top. */
    static void tapDialog(int id) {
        // The id is looked up in the latest dialog only, so the dialog has to be open before this
        // is called.
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * setText runs through the field's input filters and text watchers, which is how the nickname
     * test sees refused signs cleared and long names cut.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String shown(Activity a, int id) {
        // EditText extends TextView, so this reads input fields as well as labels.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toast(String text) {
        // Only the latest toast counts; an earlier toast hidden behind a newer one reads as false,
        // and so does no toast at all.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The intent the app started last (an activity not launched here: a camera, a crop, a login). */
    static Intent started() {
        // Each call takes the next intent off Robolectric's queue, so two calls return two
        // different intents, and a call returns null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity callee) {
        // The callee's own intent is passed so Robolectric can match it to the
        // startActivityForResult call and deliver the result with that call's request code.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Host.run(300);
    }

    /** The code the stand-in wrote to its log for that phone or address. */
    static String sentCode(String to) {
        // Takes the last log line that contains " to <address>:" and uses its last six characters
        // as the code; for example, a line ending " to 13900001111:482913" gives "482913".
        String line = Backend.local().lastLog(" to " + to + ":");
        assertNotNull("nothing sent to " + to, line);
        return line.substring(line.length() - 6);
    }

    /** Logs in on the password screen as a user would; true when the app goes on to the main screen. */
    static boolean passwordLogin(String phone) {
        // Cleared so the wait below is not ended by a toast left from an earlier step.
        ShadowToast.reset();
        Activity login = Host.launch(PassWordLoginActivity.class);
        type(login, R.id.user_name_edit, phone);
        type(login, R.id.password_edit, "study2026");
        tap(login, R.id.content_password_login);
        Intent[] next = new Intent[1];
        // The array lets the lambda store the intent it found, since a captured local has to be
        // effectively final; the wait ends on the first started activity or the first toast.
        Host.until(() -> (next[0] = started()) != null || ShadowToast.getTextOfLatestToast() != null, 5000);
        // True only when an activity was started and it is MainActivity; a toast alone, or any
        // other screen, gives false.
        return next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName());
    }

    static void jpeg(File file, int color) throws Exception {
        // Creates missing parent folders, then writes a 150×150 square of one colour as a JPEG at
        // quality 90.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // ---- personal information ----

    @Test
    public void personalInformationChangesAreKeptAndShownAgain() throws Exception {
        Activity info = Host.launch(MyPersonalInformationActivity.class);
        assertTrue(Host.until(() -> shown(info, R.id.nickname).equals("消防学员"), 3000));
        assertEquals("男", shown(info, R.id.sex));

        tap(info, R.id.sex_rl);
        tapDialog(R.id.sex_woman_tv);
        // The choice is saved through the backend, so the label changes only after its reply comes
        // back.
        assertTrue(Host.until(() -> shown(info, R.id.sex).equals("女"), 3000));

        tap(info, R.id.nickname_rl);
        Activity nick = Host.next(3000);
        assertEquals("消防学员", shown(nick, R.id.nickname_et));
        type(nick, R.id.nickname_et, "火焰卫士");
        tap(nick, R.id.confirm_tv);
        assertTrue(Host.until(nick::isFinishing, 3000));
        // Without the returned result, the information screen would keep showing the old nickname.
        returnTo(info, nick);
        assertTrue(Host.until(() -> shown(info, R.id.nickname).equals("火焰卫士"), 3000));

        // a new head icon from the camera, cropped by the crop app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // External storage is marked mounted before the head tap, and the camera intent follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(info, R.id.head_rl);
        tapDialog(R.id.sex_man_tv); // 拍摄照片
        Intent camera = started();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Writes the image where the app reads the camera's photo, since no camera runs in the
        // test.
        jpeg(new File(info.getExternalCacheDir(), "icontemp.jpg"), Color.RED);
        // A null data intent, so the app has to rely on the file written above.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(Host.until(() -> toast("头像修改成功！"), 5000));

        // opened again, the screen shows what the backend kept
        Activity again = Host.launch(MyPersonalInformationActivity.class);
        assertTrue(Host.until(() -> shown(again, R.id.nickname).equals("火焰卫士"), 3000));
        assertEquals("女", shown(again, R.id.sex));
        // The kept icon is an address under the backend's /upload/head/, and the message shows the
        // actual value.
        assertTrue(BaseContent.accountInfo.getIcon(), BaseContent.accountInfo.getIcon().startsWith(backend.url() + "/upload/head/"));
        assertTrue(Host.until(() -> ((ImageView) again.findViewById(R.id.head_icon)).getDrawable() != null, 5000));
    }

    @Test
    public void nicknameMustBeGivenAndAtMostTwelveLettersOrDigits() {
        Activity info = Host.launch(MyPersonalInformationActivity.class);
        tap(info, R.id.nickname_rl);
        Activity nick = Host.next(3000);
        // empty: the confirm button takes no tap
        type(nick, R.id.nickname_et, "");
        tap(nick, R.id.confirm_tv);
        assertFalse(nick.isFinishing());
        // No update request reached the backend, so the empty name was stopped in the app.
        assertNull(backend.lastLog("/userInfo/updateNickName"));
        // signs are refused as typed
        type(nick, R.id.nickname_et, "消防!");
        // The text with a sign is cleared and the toast explains which characters are allowed.
        assertEquals("", shown(nick, R.id.nickname_et));
        assertTrue(toast("只支持汉字、英文、数字哦~"));
        // a longer name is cut at twelve, and that is what is kept
        type(nick, R.id.nickname_et, "abcdefghijklmnop");
        // Sixteen letters are cut to the first twelve, "abcdefghijkl".
        assertEquals("abcdefghijkl", shown(nick, R.id.nickname_et));
        tap(nick, R.id.confirm_tv);
        assertTrue(Host.until(nick::isFinishing, 3000));
        Activity again = Host.launch(MyPersonalInformationActivity.class);
        assertTrue(Host.until(() -> shown(again, R.id.nickname).equals("abcdefghijkl"), 3000));
    }

    // ---- the phone number ----

    @Test
    public void changedPhoneNumberLogsInAfterwards() {
        Activity settings = Host.launch(SetUpActivity.class);
        // The number is masked: the first three digits, four stars, then the last four.
        assertTrue(Host.until(() -> shown(settings, R.id.telphone_num_tv).equals("138****5678"), 3000));
        tap(settings, R.id.modify_phone_rl);
        Activity modify = Host.next(3000);
        assertEquals("138 1234 5678", shown(modify, R.id.modify_phone_number_tv));
        type(modify, R.id.phone_number_et, "13900001111");
        // Digits typed are regrouped as 3-4-4 with spaces.
        assertEquals("139 0000 1111", shown(modify, R.id.phone_number_et));
        tap(modify, R.id.get_verification_code_activated_btn);
        Activity verify = Host.next(3000);
        assertEquals(GetVerificationCodeActivity.class, verify.getClass());
        assertEquals("139 0000 1111", shown(verify, R.id.new_phone_number_tv));
        type(verify, R.id.verification_code_et, sentCode("13900001111"));
        tap(verify, R.id.finish_ok_btn);
        assertTrue(Host.until(() -> toast("手机号更改完成~"), 3000));
        // Host.next after the change yields the screen the app opens next, which shows the new
        // masked number.
        Activity back = Host.next(3000);
        assertTrue(Host.until(() -> shown(back, R.id.telphone_num_tv).equals("139****1111"), 3000));

        // The new number can log in, and the old one no longer can.
        assertTrue(passwordLogin("13900001111"));
        assertFalse(passwordLogin(PHONE));
    }

    @Test
    public void phoneNumberNeedsElevenDigitsAndTheCodeSent() {
        Activity modify = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneNumberActivity.class).putExtra("phoneNumber", PHONE));
        // a space typed after the digits is dropped
        type(modify, R.id.phone_number_et, "1381");
        ((EditText) modify.findViewById(R.id.phone_number_et)).append(" ");
        // "1381" plus a typed space gives "138 1": the typed space is dropped and the group space
        // after the third digit is added.
        assertEquals("138 1", shown(modify, R.id.phone_number_et));
        assertFalse(modify.isFinishing());
        type(modify, R.id.phone_number_et, "1390000");
        // With seven digits the button for requesting a code stays hidden.
        assertEquals(View.GONE, modify.findViewById(R.id.get_verification_code_activated_btn).getVisibility());
        type(modify, R.id.phone_number_et, "13900001111");
        tap(modify, R.id.get_verification_code_activated_btn);
        Activity verify = Host.next(3000);
        // Same trick as the e-mail test: whichever of 000000 and 111111 is not the code sent.
        String wrong = sentCode("13900001111").equals("000000") ? "111111" : "000000";
        type(verify, R.id.verification_code_et, wrong);
        tap(verify, R.id.finish_ok_btn);
        assertTrue(Host.until(() -> toast("验证码有误，请重新输入"), 3000));
        assertFalse(verify.isFinishing());
        // The wrong code left the account's number unchanged, so the old phone still logs in.
        assertTrue(passwordLogin(PHONE));
    }

    // ---- settings ----

    @Test
    public void settingsShowTheAccountClearTheCacheAndBindAndUnbindWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures.tmp"))) {
            // 20 KiB in the cache directory, so the size shown is not "0K" before clearing.
            out.write(new byte[20 * 1024]);
        }
        Activity settings = Host.launch(SetUpActivity.class);
        assertTrue(Host.until(() -> shown(settings, R.id.telphone_num_tv).equals("138****5678"), 3000));
        assertEquals("微信号", shown(settings, R.id.wx_bind_name_tv));
        assertFalse(shown(settings, R.id.text_cache_size), shown(settings, R.id.text_cache_size).equals("0K"));
        tap(settings, R.id.rl_clearcache);
        tapDialog(R.id.clean_app_sure);
        assertEquals("0K", shown(settings, R.id.text_cache_size));
        assertTrue(toast("清除成功"));
        assertFalse(new File(app.getCacheDir(), "pictures.tmp").exists());

        // WeChat is not on this device
        tap(settings, R.id.wx_bind_iv);
        // Tapped without WeChat installed, the app shows only this toast and starts no binding.
        assertTrue(toast("您的设备未安装微信，\n建议安装微信后再操作"));

        // with WeChat on the phone, its user agrees and the binding shows; it is undone here
        WeChatApp.install();
        tap(settings, R.id.wx_bind_iv);
        // Answers the app's WeChat request with the id "oWx-ming-2" and ERR_OK, after which the
        // app completes the binding with the backend.
        Host.weChatAnswers("oWx-ming-2", BaseResp.ErrCode.ERR_OK);
        assertTrue(Host.until(() -> toast("绑定微信成功"), 8000));
        assertTrue(Host.until(() -> shown(settings, R.id.wx_bind_name_tv).equals("微信号(小明的微信)"), 3000));
        tap(settings, R.id.wx_bind_iv);
        // Confirming the unbind dialog removes the binding and restores the plain "微信号" label.
        tapDialog(R.id.dialog_button_confirm);
        assertTrue(Host.until(() -> toast("微信绑定解除成功"), 3000));
        assertTrue(Host.until(() -> shown(settings, R.id.wx_bind_name_tv).equals("微信号"), 3000));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLoginChoice() {
        Activity settings = Host.launch(SetUpActivity.class);
        tap(settings, R.id.logout_rl);
        tapDialog(R.id.dialog_button_confirm);
        assertTrue(Host.until(() -> toast("退出成功"), 3000));
        assertEquals(ChooseLoginActivity.class, Host.next(3000).getClass());
        // The saved session id is emptied on the device.
        assertEquals("", SharePreferencesUtil.getString(settings, "sessionid", ""));
        // the saved account's session is over at the backend: the start asks for a login again
        Host.launch(SplashActivity.class);
        // A fresh start from the splash screen ends on the login choice, which shows the session
        // is also over at the backend; the wait allows up to 15 s.
        assertEquals(ChooseLoginActivity.class, Host.next(15000).getClass());
    }

    // ---- account removal ----

    @Test
    public void removedAccountCanNoLongerLogIn() {
        Activity settings = Host.launch(SetUpActivity.class);
        tap(settings, R.id.destroyAccount_rl);
        Activity destroy = Host.next(3000);
        assertEquals(DestroyAccountActivity.class, destroy.getClass());
        assertTrue(shadowOf((android.webkit.WebView) destroy.findViewById(R.id.promptContent)).getLastLoadDataWithBaseURL().data.contains("账号注销须知"));
        // The continue button stays hidden until 61 s of main-looper time have passed.
        assertEquals(View.GONE, destroy.findViewById(R.id.readRisk_ok_btn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(destroy, R.id.readRisk_ok_btn);
        // Lets the confirm dialog open before its button is tapped.
        Host.run(500);
        tapDialog(R.id.dialog_button_confirm); // 继续注销
        Activity verify = Host.next(3000);
        assertEquals("138 1234 5678", shown(verify, R.id.new_phone_number_tv));
        type(verify, R.id.verification_code_et, sentCode(PHONE));
        tap(verify, R.id.finish_ok_btn);
        assertTrue(Host.until(() -> toast("注销完成"), 3000));
        Activity done = Host.next(3000);
        assertEquals(DestroyAccountSuccessActivity.class, done.getClass());
        tap(done, R.id.know);
        assertEquals(ChooseLoginActivity.class, Host.next(3000).getClass());
        // The removed account can no longer log in with the password.
        assertFalse(passwordLogin(PHONE));
    }
}
