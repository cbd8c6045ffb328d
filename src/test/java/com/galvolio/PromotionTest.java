/*
 * Robolectric tests walk the promotion features against the local Backend that Host.fresh returns.
 * Each test signs in a fixed phone number and opens a screen from the mine tab or by launching it
 * directly. It then waits with Host.until for network-loaded data before asserting on collected
 * text. Screens are chained with Host.next, which hands back the activity the last click started.
 * The withdrawal and sharing tests read the backend's request log to prove what reached the
 * server. The helpers at the end find views by id or visible text and let the main thread run 300
 * ms after each click.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.constant.BaseContent;
import com.galvolio.host.WeChatApp;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.mine.AccountDetailActivity;
import com.galvolio.ui.activity.mine.BoughtActivity;
import com.galvolio.ui.activity.mine.CumulativeCustomerActivity;
import com.galvolio.ui.activity.mine.CumulativeOrderActivity;
import com.galvolio.ui.activity.mine.ExchangeCenterActivity;
import com.galvolio.ui.activity.mine.ExchangeRecordActivity;
import com.galvolio.ui.activity.mine.InvitationFriendActivity;
import com.galvolio.ui.activity.mine.MyAccountActivity;
import com.galvolio.ui.activity.mine.PromotionCenterActivity;
import com.galvolio.ui.activity.mine.RecommendationRulesActivity;
import com.galvolio.ui.activity.mine.WithdrawalSuccessActivity;
import com.galvolio.ui.fragment.mine.AccountWithdrawalFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;
import backend.Promotion;

/**
 * The promotion centre (figures, goods, rules, customers and orders brought in), invitation
 * posters, the promotion account's withdrawals and the exchange centre's redeem codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Kept from setUp so tests can read the request log and issue redeem codes on the same server
     * instance the app talks to.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.fresh();
        MainActivity.fragmentId = 0;
        Host.signIn("13812345678");
    }

    @After
    public void tearDown() {
        MainActivity.fragmentId = 0; // clicking the mine tab keeps it for the next MainActivity
    }

    @Test
    public void promotionCentreFromMineTabShowsFiguresAndGoods() {
        Activity main = Host.launch(MainActivity.class);
        clickText(main, "我的");
        click(main, R.id.my_fragment_center_promotion_rl);
        // Host.next waits up to the given milliseconds for the activity the last click started.
        // The class check proves the right entry was tapped.
        Activity centre = Host.next(3000);
        assertEquals(PromotionCenterActivity.class, centre.getClass());
        // The figures load asynchronously, so waiting for text from the goods list lets the loaded
        // data render before the figures are read.
        Host.until(() -> Host.text(centre).contains("去推广"), 3000);
        assertEquals("288.70", text(centre, R.id.withdrawable_tv));
        assertEquals("288.70", text(centre, R.id.cumulative_tv));
        assertEquals("3", text(centre, R.id.customer_tv));
        assertEquals("12", text(centre, R.id.order_tv));
        // Host.text puts each visible view's text on its own line, so this checks one goods row's
        // title, price, commission label (with its trailing space) and commission, in that order.
        assertTrue(Host.text(centre).contains("消防安全案例分析·全科题库VIP\n￥198.00\n佣金 \n￥39.60"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // saving decodes the poster again (MediaStore)
    public void invitePosterIsSavedAndSharingNeedsWeChat() throws Exception {
        Activity centre = centre();
        ListView goods = centre.findViewById(R.id.cumulative_xlv);
        // The click is made with position and id 1 and no view, so only the list's item-click
        // handling runs.
        goods.performItemClick(null, 1, 1);
        Activity invite = Host.next(3000);
        assertEquals(InvitationFriendActivity.class, invite.getClass());
        ViewPager posters = invite.findViewById(R.id.qrcode_img_vp);
        // Host.until returns whether the condition held in time. Both poster pages must exist and
        // the first image must be decoded, so a slow download fails here rather than at the save
        // step.
        assertTrue(Host.until(() -> posters.getChildCount() == 2
                && ((ImageView) posters.getChildAt(0)).getDrawable() != null, 5000));
        // lastLog returns null when no matching request was logged. A non-null result shows the
        // poster path was served as a file.
        assertTrue(backend.lastLog("/fanli/poster/GV1001XK-2001-0.png -> file") != null);
        Host.run(500);

        // Set before the save click so the app sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(invite, R.id.share_rqcode_tv);
        click(popup(), R.id.xiangce_ll);
        assertEquals("保存相册成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file under the app's external files directory shows the save ran once.
        // Decoding it to width 300 depends on the NATIVE graphics mode declared on this test.
        File[] saved = new File(invite.getExternalFilesDir(""), "YTKShare/Image").listFiles();
        assertEquals(1, saved.length);
        assertEquals(300, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        click(invite, R.id.share_rqcode_tv);
        click(popup(), R.id.vitamio_media_controller_share_wx);
        // WeChatApp.install has not run in this test, so sharing to WeChat ends at a toast.
        assertEquals("安装微信可分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionRulesListTheCommonProblems() {
        Activity centre = centre();
        click(centre, R.id.extension_tv);
        Activity rules = Host.next(3000);
        assertEquals(RecommendationRulesActivity.class, rules.getClass());
        Host.until(() -> Host.text(rules).contains("如何提现？"), 3000);
        assertTrue(Host.text(rules).contains("如何推广？\n在推广中心选择商品"));
    }

    @Test
    public void customersAndTheirOrdersArePaged() {
        Activity centre = centre();
        click(centre, R.id.customer_rl);
        Activity customers = Host.next(3000);
        assertEquals(CumulativeCustomerActivity.class, customers.getClass());
        Host.until(() -> Host.text(customers).contains("林小满"), 3000);
        assertTrue(Host.text(customers).contains("陈思远\n成交金额：￥623.00"));
        assertTrue(Host.text(customers).contains("周一鸣\n成交金额：￥484.00"));

        click(centre, R.id.order_rl);
        Activity orders = Host.next(3000);
        assertEquals(CumulativeOrderActivity.class, orders.getClass());
        ListView list = orders.findViewById(R.id.order_xlv);
        // rows counts only the wrapped adapter, so header and footer are left out. The first page
        // is expected to hold 10 orders.
        Host.until(() -> rows(list) == 10, 3000);
        assertTrue(Host.text(orders).contains("推广佣金(消防安全案例分析·全科题库VIP)\n+39.60\n购买人：\n陈思远\n成交金额：\n198.00"));
        list.setSelection(list.getCount() - 1); // scrolled to the end, where the footer is
        // Host.run lets the list lay out its footer before clickText searches for the footer's
        // label.
        Host.run(300);
        clickText(orders, "查看更多");
        // The second page brings the total from 10 to 12.
        assertTrue(Host.until(() -> rows(list) == 12, 3000));
        list.setSelection(list.getCount() - 1);
        Host.run(300);
        assertTrue(Host.text(orders).contains("林小满\n成交金额：\n59.00"));
        // With no page left, the footer label is no longer shown.
        assertFalse(Host.text(orders).contains("查看更多"));
    }

    @Test
    public void withdrawalWithinBalanceShowsInBothTabsAndOnceOnly() throws Exception {
        Activity centre = centre();
        click(centre, R.id.immediate_withdrawals_tv);
        Activity account = Host.next(3000);
        assertEquals(MyAccountActivity.class, account.getClass());
        // This screen prints the balance as 288.7, while the centre showed 288.70, so the wait
        // text follows this screen's format.
        Host.until(() -> Host.text(account).contains("288.7"), 3000);
        bindWeChat(account);
        assertTrue(Host.until(() -> Host.text(account).contains("到账微信号（小明的微信）"), 3000));
        fillIdentity(account, "王小明", "11010519900307123X");
        click(account, R.id.id_image_commit);
        // The confirm dialog repeats the amount. Clicking its id_commit sends the withdrawal.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("（￥288.7）"));
        confirm.findViewById(R.id.id_commit).performClick();
        Activity done = Host.next(3000);
        assertEquals(WithdrawalSuccessActivity.class, done.getClass());
        assertTrue(Host.text(done).contains("微信（小明的微信）\n提现金额\n288.7\n提交时间"));

        // The account screen is still open behind the success screen, so clicks on it continue
        // from there.
        click(account, R.id.id_tv_look_account_content);
        Activity detail = Host.next(3000);
        assertEquals(AccountDetailActivity.class, detail.getClass());
        Host.until(() -> Host.text(detail).contains("提现(小明的微信)"), 3000);
        // today() reads the device clock, so the record's date matches only when the test runs
        // within one day.
        assertTrue(Host.text(detail).contains("提现(小明的微信)\n" + today()));
        assertTrue(Host.text(detail).contains("-￥288.70\n推广佣金(消防安全案例分析·全科题库VIP)"));
        ViewPager tabs = detail.findViewById(R.id.id_view_pager);
        tabs.setCurrentItem(1);
        // The withdrawals list is reached through the adapter's getItem(1) and the fragment's
        // listView field, after the pager is moved to that tab.
        ListView withdrawals = ((AccountWithdrawalFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1)).listView;
        assertTrue(Host.until(() -> text(withdrawals).contains("没有更多了"), 3000));
        // (?s) lets .* cross newlines. The pattern makes the withdrawal the last row before the
        // end-of-list text, with today's date followed by eight digit-or-colon characters.
        assertTrue(text(withdrawals).matches("(?s).*提现\\(小明的微信\\)\n" + today() + " [0-9:]{8}\n-￥288.70\n没有更多了\n"));

        // back on the account screen, which still shows the old balance: a second withdrawal is refused
        click(account, R.id.id_image_commit);
        // The dialog still opens because the screen kept the old balance. The refusal has to come
        // from the backend.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_commit).performClick();
        Host.run(800);
        // The logged response ends with code 40002. Host.next returning null shows no success
        // screen followed.
        assertTrue(backend.lastLog("/fanli/withdrawals").endsWith("\"40002\""));
        assertNull(Host.next(300));
        // A fresh launch loads the balance again, which is now 0.0.
        Activity again = Host.launch(MyAccountActivity.class);
        Host.until(() -> Host.text(again).contains("0.0"), 3000);
        assertEquals("0.0", text(again, R.id.id_withdrawal_money));
    }

    @Test
    public void withdrawalNeedsWeChatAndAFullIdentity() throws Exception {
        Activity account = Host.launch(MyAccountActivity.class);
        Host.until(() -> Host.text(account).contains("288.7"), 3000);
        // An account with no bound WeChat shows the bind prompt in place of a WeChat name.
        assertTrue(Host.text(account).contains("到账微信号\n去绑定"));
        fillIdentity(account, "王小明", "11010519900307123X");
        click(account, R.id.id_image_commit);
        // The WeChat check runs before any confirm dialog, even with a valid identity filled in.
        assertEquals("绑定微信号才可提现", ShadowToast.getTextOfLatestToast());

        click(account, R.id.id_binding);
        // Before WeChatApp.install, tapping bind only reports that WeChat is missing.
        assertEquals("您的设备未安装微信，\n建议安装微信后再操作", ShadowToast.getTextOfLatestToast());

        bindWeChat(account);
        assertTrue(Host.until(() -> Host.text(account).contains("小明的微信"), 3000));
        // The 16-character ID number is refused before any dialog or request, while the
        // 18-character one above passed. getLatestAlertDialog is null because no dialog has opened
        // in this test.
        fillIdentity(account, "王小明", "1101051990030712");
        click(account, R.id.id_image_commit);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(backend.lastLog("/fanli/withdrawals"));
    }

    @Test
    public void redeemCodeOpensItsGoodsAndShowsInRecords() {
        // Registers a code for 2002 on this backend and returns the code text, which the test then
        // types.
        String code = Promotion.issueRedeemCode(backend, "2002");
        Activity main = Host.launch(MainActivity.class);
        clickText(main, "我的");
        click(main, R.id.my_fragment_money_changer_rl);
        Activity exchange = Host.next(3000);
        assertEquals(ExchangeCenterActivity.class, exchange.getClass());
        EditText input = exchange.findViewById(R.id.exchange_code_input);
        // A partial code keeps the button disabled, and the full code enables it.
        input.setText(code.substring(0, 7));
        assertFalse(exchange.findViewById(R.id.button_exchange).isEnabled());
        input.setText(code);
        assertTrue(exchange.findViewById(R.id.button_exchange).isEnabled());
        Host.run(1000); // the button takes one click a second
        click(exchange, R.id.button_exchange);
        // The success dialog is a plain Dialog, so its text is read from its window's decor view.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("兑换成功"));

        ShadowDialog.getLatestDialog().findViewById(R.id.view_now).performClick();
        Activity records = Host.next(3000);
        assertEquals(ExchangeRecordActivity.class, records.getClass());
        Host.until(() -> Host.text(records).contains("消防安全案例分析·高频题库"), 3000);
        // The record is stamped with today's date, read from the same clock as today().
        assertTrue(Host.text(records).contains("消防安全案例分析·高频题库\n时间:" + today()));

        // Launching BoughtActivity directly shows the redeemed goods also count among the user's
        // purchases.
        Activity bought = Host.launch(BoughtActivity.class);
        Host.until(() -> Host.text(bought).contains("高频题库"), 3000);
        assertTrue(Host.text(bought).contains("消防安全案例分析·高频题库"));
    }

    @Test
    public void usedOrUnknownRedeemCodeShowsTheFailureDialog() {
        String code = Promotion.issueRedeemCode(backend, "2002");
        Activity exchange = Host.launch(ExchangeCenterActivity.class);
        EditText input = exchange.findViewById(R.id.exchange_code_input);
        // The same code is tried twice, then one never issued. Only the first try succeeds.
        for (String tried : new String[]{code, code, "EXNOSUCH2"}) {
            input.setText(tried);
            Host.run(1000); // the button takes one click a second
            click(exchange, R.id.button_exchange);
        }
        // Dialog 0 is the first try's success, so dialogs 1 and 2 are the two failures. Each shows
        // the same failure text whether the code was used or unknown.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        String used = text(ShadowDialog.getShownDialogs().get(1).getWindow().getDecorView());
        String unknown = text(ShadowDialog.getShownDialogs().get(2).getWindow().getDecorView());
        assertTrue(used, used.contains("兑换失败\n无效兑换码"));
        assertTrue(unknown, unknown.contains("兑换失败\n无效兑换码"));
    }

    // ---- helpers ----

    /** The promotion centre as the mine tab opens it. */
    private static Activity centre() {
        // The categoryId extra is read from BaseContent when the method is called, so it follows
        // the category of the current signed-in state.
        Activity centre = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PromotionCenterActivity.class)
                .putExtra("categoryId", BaseContent.categoryId));
        Host.until(() -> Host.text(centre).contains("去推广"), 3000);
        return centre;
    }

    /** Binds WeChat from the account screen's 去绑定: WeChat's user 小明的微信 agrees. */
    private static void bindWeChat(Activity account) throws ReflectiveOperationException {
        // With WeChat installed, the bind tap starts the WeChat flow instead of the not-installed
        // toast.
        WeChatApp.install();
        click(account, R.id.id_binding);
        // Host.weChatAnswers delivers a WeChat response with the given string and ERR_OK. The 8 s
        // limit allows for the binding round trip before the success toast.
        Host.weChatAnswers("oWx-ming-2", BaseResp.ErrCode.ERR_OK);
        assertTrue(Host.until(() -> "绑定微信成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    private static void fillIdentity(Activity account, String name, String idCard) {
        ((EditText) account.findViewById(R.id.id_et_name)).setText(name);
        ((EditText) account.findViewById(R.id.id_et_card)).setText(idCard);
        click(account, R.id.id_ll_four);
    }

    private static View popup() {
        // Takes the most recent popup shown anywhere in the application, so it must be called
        // right after the click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static int rows(ListView list) {
        // The cast expects the list to have wrapped its adapter for a header or footer. The
        // wrapped adapter's count is the data rows alone.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String today() {
        // Formatted in the default time zone, matching the yyyy-MM-dd dates the screens print.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The text of the visible views under v, a line each (as Host.text). */
    private static String text(View v) {
        // A hidden view contributes nothing and its subtree is skipped. An empty TextView adds no
        // line, and depth-first order yields text in layout order.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /**
     * Every click is followed by 300 ms of main-thread running, so posted work and started
     * activities settle before the next step.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Host.run(300);
    }

    /** Clicks the view that takes clicks for the visible text. */
    private static void clickText(Activity a, String text) {
        // find returns the first visible TextView whose text matches exactly, and the loop climbs
        // to the nearest ancestor with a click listener. With no match, v is null and the loop
        // throws.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Host.run(300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so styled text still matches plain text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
