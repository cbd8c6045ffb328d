/*
 * Robolectric tests that drive the app's e-mail binding, feedback with pictures and
 * course-agreement signing the way a user would, step by step through its screens. Each test
 * starts from the Backend that Host.fresh returns and signs in with SettingsTest.PHONE, then taps,
 * types and reads views through SettingsTest's static helpers. signThrough is shared by the two
 * agreement tests: it fills and submits the signing form, verifies the address on the e-mail
 * screen, then signs on the details screen that the form opens on its own. The feedback test
 * writes two JPEGs and lists them in the static DeviceImages.files, which DeviceImages serves as
 * the photo library once it is registered for the "media" authority.
 */
package com.galvolio;

import static com.galvolio.SettingsTest.returnTo;
import static com.galvolio.SettingsTest.sentCode;
import static com.galvolio.SettingsTest.shown;
import static com.galvolio.SettingsTest.tap;
import static com.galvolio.SettingsTest.toast;
import static com.galvolio.SettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.brushquestions.AgreementDetailsActivity;
import com.galvolio.ui.activity.brushquestions.ProvinceCityActivity;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.SetEmailActivity;
import com.galvolio.ui.activity.brushquestions.SignAnAgreementActivity;
import com.galvolio.ui.activity.mine.ExchangeCenterActivity;
import com.galvolio.ui.activity.mine.FeedbackActivity;
import com.galvolio.ui.activity.mine.SetUpActivity;
import com.galvolio.ui.activity.mine.photopicker.PhotoPickerActivity;
import com.galvolio.ui.activity.mine.photopicker.PhotoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Promotion;

/** Binding an e-mail, feedback with pictures, and signing a course agreement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFeedbackAgreementTest {

    /**
     * Used by the e-mail test and the first agreement test.
     */
    static final String EMAIL = "learner@example.com";
    /**
     * Queried through lastLog to check what the app actually sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // A new backend comes first so that the sign-in below is made against it.
        backend = Host.fresh();
        Host.signIn(SettingsTest.PHONE);
    }

    /** The device's photo library: the pictures in DeviceImages.files, as MediaStore lists them. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates can read it; the feedback test
         * clears it first so only the pictures it writes are listed.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored, so every query lists every file in
            // list order, with one row per file and the caller's projection as the columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    // DATA gets the file path, SIZE gets its length in bytes, and any other column
                    // gets "image/jpeg"; for example {DATA, SIZE, MIME_TYPE} on photo0.jpg gives
                    // [its path, its length, "image/jpeg"].
                    row.add(column.equals(MediaStore.Images.Media.DATA) ? f.getPath()
                            : column.equals(MediaStore.Images.Media.SIZE) ? (Object) f.length() : "image/jpeg");
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The same type for any uri, matching the MIME value the rows carry.
            return "image/jpeg";
        }

        /**
         * The library is read-only here: insert returns null, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Passes a null view and uses the position as the id as well, so the app's listener sees only
     * the position; Host.run afterwards gives the app time to react before the next step.
     */
    static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        Host.run(300);
    }

    /** Fills the signing form, picks the exam day and the region, verifies the e-mail address given and signs the agreement shown. */
    static Activity signThrough(Activity sign, String address) {
        // All text fields are filled before the first submit, so the toast asserted next comes
        // from the missing exam date.
        type(sign, R.id.et_name, "张三");
        type(sign, R.id.et_identifier_number, "110101199003071234");
        type(sign, R.id.et_email, address);
        type(sign, R.id.et_address, "海淀区学院路1号");
        type(sign, R.id.et_address_coding, "100083");
        tap(sign, R.id.tv_submit);
        assertTrue(toast("请选择参考时间"));
        tap(sign, R.id.rl_time);
        // Confirms whatever day the date dialog starts on; the assertion below pins it to
        // 2027-11-06.
        tapDialogText("确定");
        assertEquals("2027-11-06", shown(sign, R.id.tv_time));

        tap(sign, R.id.layout_choose_city);
        Activity region = Host.next(3000);
        assertEquals(ProvinceCityActivity.class, region.getClass());
        // One list serves every level: the first tap picks the province, the second the city and
        // the third the district, and each tap reloads the list.
        AdapterView<?> list = region.findViewById(R.id.id_my_list);
        tapItem(list, 0); // 北京市
        tapItem(list, 0); // 北京市
        tapItem(list, 3); // 海淀区
        // Hands the region screen's result back to the form so it shows the three names.
        returnTo(sign, region);
        assertEquals("北京市 北京市 海淀区", shown(sign, R.id.text_usercity));

        // the address is not verified yet: the app sends the user to verify it
        tap(sign, R.id.tv_submit);
        Activity email = Host.next(3000);
        assertEquals(SetEmailActivity.class, email.getClass());
        assertEquals(address, shown(email, R.id.id_email_number));
        tap(email, R.id.id_get_code);
        // The code is read back from the backend log, so it is the real code sent to this address.
        type(email, R.id.id_code, sentCode(address));
        tap(email, R.id.loginok_btn);
        // The result code and intent are read from the finished screen, so the finish has to
        // happen before returnTo.
        assertTrue(Host.until(email::isFinishing, 3000));
        returnTo(sign, email);

        // Once the verified address comes back, the form itself opens the details screen, and
        // Host.next picks it up.
        Activity details = Host.next(3000);
        assertEquals(AgreementDetailsActivity.class, details.getClass());
        WebView page = details.findViewById(R.id.agreement_webview);
        // The page data holds the name typed on the form, which shows the form's values reach the
        // agreement text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("甲方（学员）：张三"));
        // Lets 11 seconds of main-looper time pass before the sign button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        tap(details, R.id.sign_agreement_tv);
        SettingsTest.tapDialog(R.id.queren_iv);
        assertTrue(Host.until(() -> toast("协议签署成功！"), 3000));
        // Signing hides the agreement_rl block.
        assertEquals(View.GONE, details.findViewById(R.id.agreement_rl).getVisibility());
        // Returned so a caller can reopen the same intent and see the signed text.
        return details;
    }

    /** Taps the view of the dialog on top that shows that text. */
    static void tapDialogText(String text) {
        // Searches only the latest dialog's window; the assertion message is the text that was
        // searched for.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, found);
        found.performClick();
        Host.run(300);
    }

    /**
     * Depth-first and pre-order, matching the whole text exactly; returns the first match or null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    // ---- e-mail ----

    @Test
    public void emailIsVerifiedWithTheCodeMailed() {
        // The incomplete "learner@" extra makes the first request for a code fail with the
        // wrong-address toast.
        Activity set = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SetEmailActivity.class).putExtra("email", "learner@"));
        tap(set, R.id.id_get_code);
        assertTrue(toast("请输入正确的邮箱地址"));
        type(set, R.id.id_email_number, EMAIL);
        tap(set, R.id.id_get_code);
        // After 1.1 s of looper time the countdown has ticked once, and the button shows 59s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("59s 后重新获取验证码", shown(set, R.id.id_get_code));
        String code = sentCode(EMAIL);
        // Types whichever of 000000 and 111111 differs from the real code, so the code is always
        // wrong: if the sent code is 000000, 111111 is typed.
        type(set, R.id.id_code, code.equals("000000") ? "111111" : "000000");
        tap(set, R.id.loginok_btn);
        assertTrue(Host.until(() -> toast("验证码无效，请重新输入"), 3000));
        type(set, R.id.id_code, code);
        tap(set, R.id.loginok_btn);
        assertTrue(Host.until(() -> toast("验证成功"), 3000));
        // The verified address comes back to the caller in the result's "email" extra.
        assertEquals(EMAIL, shadowOf(set).getResultIntent().getStringExtra("email"));
    }

    // ---- feedback ----

    @Test
    public void feedbackIsSentWithItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any earlier content is dropped so the library lists exactly the two pictures made below.
        DeviceImages.files.clear();
        for (int i = 0; i < 2; i++) {
            // DCIM/photo0.jpg comes out blue and DCIM/photo1.jpg green, both under the app's
            // external files directory.
            File f = new File(app.getExternalFilesDir(null), "DCIM/photo" + i + ".jpg");
            SettingsTest.jpeg(f, i == 0 ? Color.BLUE : Color.GREEN);
            DeviceImages.files.add(f);
        }
        // "media" is MediaStore's authority, so the picker's MediaStore queries reach
        // DeviceImages.query.
        Robolectric.setupContentProvider(DeviceImages.class, "media");
        // Granted up front so the feedback screen and the picker are not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity settings = Host.launch(SetUpActivity.class);
        tap(settings, R.id.feedback_rl);
        Activity feedback = Host.next(3000);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        AdapterView<?> grid = feedback.findViewById(R.id.pic_view_mgv);
        tapItem(grid, 0); // the add tile
        Activity picker = Host.next(3000);
        assertEquals(PhotoPickerActivity.class, picker.getClass());
        AdapterView<?> photos = picker.findViewById(R.id.photo_picker_grid);
        // Three tiles: the camera tile at position 0, then the two pictures at positions 1 and 2.
        assertTrue(Host.until(() -> photos.getAdapter().getCount() == 3, 3000)); // the camera tile and two pictures
        tapItem(photos, 1);
        tapItem(photos, 2);
        assertEquals("完成(2/9)", shown(picker, R.id.photo_picker_commit));
        tap(picker, R.id.photo_picker_commit);
        returnTo(feedback, picker);
        // The grid holds three tiles for the two pictures picked.
        assertEquals(3, grid.getAdapter().getCount());

        // the preview drops the second picture
        tapItem(grid, 1);
        Activity preview = Host.next(3000);
        assertEquals(PhotoPreviewActivity.class, preview.getClass());
        // Tile 1 opens the preview on the second of the two pictures, hence "2/2".
        assertEquals("2/2", shown(preview, R.id.photo_preview_title));
        tap(preview, R.id.photo_preview_delete);
        assertEquals("1/1", shown(preview, R.id.photo_preview_title));
        // Leaving by back hands the shortened list to the feedback screen through returnTo.
        preview.onBackPressed();
        returnTo(feedback, preview);
        assertEquals(2, grid.getAdapter().getCount());

        // an empty text is refused
        tap(feedback, R.id.submission_tv);
        // A picture alone is not enough; without text the screen shows the toast and stays open.
        assertTrue(Host.until(() -> toast("请填写您的意见或建议"), 5000));
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.opinion_et, "题目解析的字太小了");
        type(feedback, R.id.enter_phone_number_et, "13812345678");
        tap(feedback, R.id.submission_tv);
        assertTrue(Host.until(() -> toast("提交意见成功"), 5000));
        assertTrue(feedback.isFinishing());
        // The backend's log line ends with the text and "(1 pictures)", which shows the deleted
        // picture was not sent; the line itself is the assertion message.
        assertTrue(backend.lastLog("advice from"), backend.lastLog("advice from").endsWith("题目解析的字太小了 (1 pictures)"));
    }

    // ---- course agreements ----

    @Test
    public void signedAgreementShowsAsSigned() {
        // Opens the form for course 1582 with "from" set to false.
        Activity sign = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SignAnAgreementActivity.class)
                .putExtra("courseid", "1582").putExtra("from", false));
        // The form loads the signed-in phone and shows it split into groups of 3, 4 and 4 digits.
        assertTrue(Host.until(() -> shown(sign, R.id.et_mobile_number).equals("138 1234 5678"), 3000));
        // a harmless mistake: the form is checked before anything is sent
        tap(sign, R.id.tv_submit);
        assertTrue(toast("请输入姓名"));

        Activity details = signThrough(sign, EMAIL);

        // opened again: the signer's details come back, and the agreement reads as signed
        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SignAnAgreementActivity.class)
                .putExtra("courseid", "1582").putExtra("from", false));
        // Reopened, the form is filled from the saved details and the name field no longer takes
        // focus.
        assertTrue(Host.until(() -> shown(again, R.id.et_name).equals("张三"), 3000));
        assertFalse(again.findViewById(R.id.et_name).isFocusable());
        assertEquals("100083", shown(again, R.id.et_address_coding));
        // Relaunches the details screen with the intent it was opened with, so it now loads the
        // signed text.
        Activity read = Host.launch(new Intent(details.getIntent()));
        assertTrue(shadowOf((WebView) read.findViewById(R.id.agreement_webview)).getLastLoadDataWithBaseURL().data.contains("本协议已签署"));
    }

    @Test
    public void goodsWithAnAgreementAskForItsSigningBeforeStudy() {
        // A redeem code for goods 2004, issued against this test's backend.
        String code = Promotion.issueRedeemCode(backend, "2004"); // the learner holds the goods with the agreement
        Activity exchange = Host.launch(ExchangeCenterActivity.class);
        type(exchange, R.id.exchange_code_input, code);
        tap(exchange, R.id.button_exchange);
        // The result of the exchange shows in a dialog, not in a toast.
        assertTrue(Host.until(() -> Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("兑换成功"), 3000));

        Activity main = Host.launch(MainActivity.class);
        ListView chapters = main.findViewById(R.id.special_practice);
        // The chapter list fills only after the app has loaded it, so the test waits for the
        // adapter and for at least one row.
        assertTrue(Host.until(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 0, 8000));
        tapItem(chapters, 0);
        // Tapping a chapter of those goods before signing brings up a dialog asking the user to
        // sign.
        assertTrue(Host.until(() -> Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未签署相关协议"), 5000));
        SettingsTest.tapDialog(R.id.dialog_button_confirm); // 立即签署
        Activity sign = Host.next(3000);
        assertEquals(SignAnAgreementActivity.class, sign.getClass());
        assertTrue(Host.until(() -> shown(sign, R.id.et_mobile_number).equals("138 1234 5678"), 3000));
        signThrough(sign, "zhang.san@example.com"); // an address with a dot before the @

        // signed: the chapter opens
        Host.run(1000); // the app's double-click guard
        tapItem(chapters, 0);
        // Waits with a filter on the class name, so only a started QuestionActivity counts.
        Activity question = Host.next(intent -> intent.getComponent().getClassName().equals(QuestionActivity.class.getName()), 5000);
        assertNotNull(question);
    }
}
