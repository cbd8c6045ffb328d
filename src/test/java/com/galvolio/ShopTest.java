/*
 * Robolectric tests for the shop: goods details, paying by balance, Alipay or WeChat, the wallet
 * and recharge, spending history, coupons and bought goods. Each test takes a fresh Backend, signs
 * in, and resets the static MainActivity.fragmentId both before and after, so every MainActivity
 * opens on the same tab. Shop.grantBalance adds balance to the backend before a test runs. The
 * private helpers read the screen by walking view trees: textOf gathers visible text, find matches
 * a TextView by prefix, and tap(Activity, String) clicks the nearest clickable view around a text.
 * This tap does no spacing, so tests that tap the same thing twice call Host.run(1000) in between.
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.mine.BoughtActivity;
import com.galvolio.ui.activity.mine.CommondityChooseActivity;
import com.galvolio.ui.activity.mine.MyCouponActivity;
import com.galvolio.ui.activity.pay.ConsumptionDetailsActivity;
import com.galvolio.ui.activity.pay.CouponListActivity;
import com.galvolio.ui.activity.pay.MyWalletActivity;
import com.galvolio.ui.activity.pay.SafePaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Shop;

/** Goods, buying, the wallet, spending history, coupons and purchase records. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Passed to Shop.grantBalance to set up the balance before a test.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.fresh();
        Host.signIn("13812345678");
        // Reset before the test as well, in case an earlier test class left it changed.
        MainActivity.fragmentId = 0;
    }

    @After
    public void tearDown() {
        MainActivity.fragmentId = 0;   // a static: the tab a later test's MainActivity opens on
    }

    // ---- a good's details ----

    @Test
    public void homeGoodOpensItsDetails() {
        Activity main = Host.launch(MainActivity.class);
        // The home list fills only after loading, so the test waits for the good's title to
        // appear.
        assertTrue(Host.until(() -> find(main.getWindow().getDecorView(), "消防安全案例分析·高频题库") != null, 8000));
        tap(main, "消防安全案例分析·高频题库");
        Activity details = Host.next(3000);
        assertEquals(CommodityDetailsActivity.class, details.getClass());
        assertTrue(Host.until(() -> Host.text(details).contains("立即购买"), 5000));
        String text = Host.text(details);
        // All the figures are checked against one text dump, which is also the assertion message.
        assertTrue(text, text.contains("￥59.0") && text.contains("￥99") && text.contains("530人已购买")
                && text.contains("课程有效期：6月") && text.contains("开通后可练习高频题库"));
    }

    @Test
    public void detailsByModuleOrCourseAndAnUnknownGood() {
        // Details can be looked up by module or by course as well as by good.
        Activity byModule = details(new Intent().putExtra("intoType", "moduleId").putExtra("courseId", "1582").putExtra("moduleId", "293"));
        assertTrue(Host.text(byModule), Host.text(byModule).contains("消防安全案例分析·考前押题"));
        Activity byCourse = details(new Intent().putExtra("intoType", "courseId").putExtra("courseId", "1582"));
        assertTrue(Host.text(byCourse), Host.text(byCourse).contains("消防安全案例分析·全科题库VIP") && Host.text(byCourse).contains("￥198.0"));
        // An id with no good behind it ends in the "商品不存在或已下架" toast.
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class)
                .putExtra("intoType", "commodityId").putExtra("commodityId", "9999"));
        assertTrue(Host.until(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    // ---- buying ----

    @Test
    public void balancePaysThePriceLessTheCouponAndOpensTheLockedChapter() {
        Shop.grantBalance(backend, "1001", 300);
        Activity main = Host.launch(MainActivity.class);
        assertTrue(Host.until(() -> find(main.getWindow().getDecorView(), "第三章") != null, 8000));
        openChapter(main, 2);                                                 // 第三章, not free
        assertTrue(Host.until(() -> dialogText().contains("该内容为付费内容"), 5000));
        // Clicked directly; this button needs no tap spacing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();   // 升级题库
        Activity details = Host.next(3000);
        assertTrue(Host.until(() -> Host.text(details).contains("消防安全案例分析·全科题库VIP"), 5000));

        Dialog pay = openBuy(details);
        // Before any coupon the full price of 198.0 is due, and the balance covers it.
        assertTrue(dialogText(), dialogText().contains("学币充足，可直接支付") && dialogText().contains("确认支付198.0元"));
        chooseCoupon(details, pay, "新人立减券");
        // The 20 coupon brings the amount down: 198 − 20 = 178.00.
        assertTrue(dialogText(), dialogText().contains("-￥20") && dialogText().contains("确认支付178.00元"));
        // Balance is picked as the payment method before the pay button is pressed.
        pay.findViewById(R.id.pay_balance_rl).performClick();
        pay.findViewById(R.id.buy_list_btn).performClick();
        assertTrue(Host.until(() -> dialogText().contains("支付成功"), 5000));
        // Dismissed so that dialogText reads the next dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Host.until(() -> Host.text(details).contains("开始学习") && !Host.text(details).contains("立即购买"), 5000));

        Host.run(1000);                                                       // the app's double-click guard
        openChapter(main, 2);
        Activity question = Host.next(5000);
        assertEquals(QuestionActivity.class, question.getClass());

        Activity wallet = Host.launch(MyWalletActivity.class);
        // 300 − 178 = 122.00 remains in the wallet.
        assertTrue(Host.until(() -> Host.text(wallet).contains("122.00"), 5000));
        Activity coupons = Host.launch(MyCouponActivity.class);
        ((ViewPager) coupons.findViewById(R.id.vp_content)).setCurrentItem(1);
        // The coupon now shows on the second tab.
        assertTrue(Host.until(() -> tabText(coupons, 1).contains("新人立减券"), 5000));
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        Activity details = details(new Intent().putExtra("intoType", "commodityId").putExtra("commodityId", "2002"));
        Dialog pay = openBuy(details);
        // Payment with Alipay ends in the failure dialog.
        pay.findViewById(R.id.buy_list_btn).performClick();                  // Alipay, chosen at first
        assertTrue(Host.until(() -> dialogText().contains("支付失败"), 8000));
        ShadowDialog.getLatestDialog().dismiss();

        Dialog again = openBuy(details);
        again.findViewById(R.id.pay_wx_rl).performClick();
        again.findViewById(R.id.buy_list_btn).performClick();
        assertTrue(Host.until(() -> "微信支付需安装微信客户端方可支付".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Activity bought = Host.launch(BoughtActivity.class);
        assertTrue(Host.until(() -> Host.text(bought).contains("考前押题"), 5000));
        // The good whose payment failed is not among the bought goods, and it can still be bought.
        assertFalse(Host.text(bought), Host.text(bought).contains("高频题库"));
        Activity reopened = details(new Intent().putExtra("intoType", "commodityId").putExtra("commodityId", "2002"));
        assertTrue(Host.text(reopened).contains("立即购买"));
    }

    @Test
    public void tooLittleBalanceOrAnUnfitCouponIsRefused() {
        Shop.grantBalance(backend, "1001", 50);
        Activity details = details(new Intent().putExtra("intoType", "commodityId").putExtra("commodityId", "2002"));
        Dialog pay = openBuy(details);
        // Balance 50 against a price of 59 leaves 9.00 to top up.
        assertTrue(dialogText(), dialogText().contains("不足支付，需充值￥9.00") && dialogText().contains("2张优惠券可用"));

        pay.findViewById(R.id.coupon_rl).performClick();
        Activity list = Host.next(3000);
        assertEquals(CouponListActivity.class, list.getClass());
        tapListRow(list, "新人立减券");                                      // 满100元可用, the good costs 59
        // This coupon's threshold is above the price, so it is refused with a toast.
        assertEquals("不能使用这个优惠卷", ShadowToast.getTextOfLatestToast());
        tapListRow(list, "高频题库专享券");
        list.onBackPressed();
        // Does by hand what returnTo does in SettingsTest: the list's result goes back to the
        // details screen.
        shadowOf(details).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Host.run(200);
        // With the other coupon the amount falls from 59 to 49.00.
        assertTrue(dialogText(), dialogText().contains("确认支付49.00元"));

        pay.findViewById(R.id.pay_balance_rl).performClick();
        pay.findViewById(R.id.buy_list_btn).performClick();
        // Paying by balance opens the wallet instead of completing the purchase.
        Activity wallet = Host.next(3000);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        // The balance stays at 50.00, and the good remains unbought.
        assertTrue(Host.until(() -> Host.text(wallet).contains("50.00"), 5000));
        assertTrue(Host.text(details(new Intent().putExtra("intoType", "commodityId").putExtra("commodityId", "2002"))).contains("立即购买"));
    }

    // ---- wallet and recharge ----

    @Test
    public void walletFromMineShowsBalanceAmountsAndCustomerService() {
        Shop.grantBalance(backend, "1001", 80);
        Activity main = Host.launch(MainActivity.class);
        tap(main, "我的");
        main.findViewById(R.id.my_wallet_rl).performClick();
        Activity wallet = Host.next(3000);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        // The recharge options load after the balance, so the test waits for one of them.
        assertTrue(Host.until(() -> Host.text(wallet).contains("30学币"), 5000));
        String text = Host.text(wallet);
        assertTrue(text, text.contains("80.00") && text.contains("¥50.00") && text.contains("100学币"));
        assertEquals(5, ((androidx.recyclerview.widget.RecyclerView) wallet.findViewById(R.id.my_wallet_recyclerView)).getAdapter().getItemCount());   // not "0.01学币"

        TextView hint = wallet.findViewById(R.id.explain_tv);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);   // 联系客服
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeNeedsAnAmountAndStaysUnpaid() {
        Activity wallet = Host.launch(MyWalletActivity.class);
        assertTrue(Host.until(() -> Host.text(wallet).contains("50学币"), 5000));
        wallet.findViewById(R.id.pay).performClick();
        // Paying before picking an amount only shows a toast.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        tap(wallet, "50学币");
        wallet.findViewById(R.id.pay).performClick();
        Activity safe = Host.next(3000);
        assertEquals(SafePaymentActivity.class, safe.getClass());
        assertTrue(Host.text(safe), Host.text(safe).contains("确认支付￥50.00"));
        Host.run(500);                                                        // the pay parameters
        safe.findViewById(R.id.sure_pay).performClick();                      // Alipay, chosen at first
        assertTrue(Host.until(() -> dialogText().contains("充值失败"), 8000));
        ShadowDialog.getLatestDialog().dismiss();
        safe.findViewById(R.id.pay_wx_rl).performClick();
        safe.findViewById(R.id.sure_pay).performClick();
        assertTrue(Host.until(() -> "微信支付需安装微信客户端方可支付".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Activity after = Host.launch(MyWalletActivity.class);
        assertTrue(Host.until(() -> Host.text(after).contains("50学币"), 5000));
        // The failed recharge left the balance unchanged.
        assertTrue(Host.text(after), Host.text(after).contains("0.00"));
        Activity history = Host.launch(ConsumptionDetailsActivity.class);
        assertTrue(Host.until(() -> Host.text(history).contains("考前押题"), 5000));
        // No recharge entry appears in the history.
        assertFalse(Host.text(history), Host.text(history).contains("账户充值"));
    }

    // ---- spending history ----

    @Test
    public void historyListsPurchasesAndRechargesNewestFirstTenAPage() {
        Shop.grantBalance(backend, "1001", 100);
        Shop.grantBalance(backend, "1001", 200);
        Activity wallet = Host.launch(MyWalletActivity.class);
        wallet.findViewById(R.id.detail).performClick();
        Activity history = Host.next(3000);
        assertEquals(ConsumptionDetailsActivity.class, history.getClass());
        assertTrue(Host.until(() -> Host.text(history).contains("-19.00"), 5000));
        String text = Host.text(history);
        // Newest first: +200.00, then +100.00, then the older −19.00 purchase.
        assertTrue(text, text.indexOf("+200.00") < text.indexOf("+100.00") && text.indexOf("+100.00") < text.indexOf("-19.00"));
        assertTrue(text, text.contains("消防安全案例分析·考前押题") && text.contains("订单号：202503101030001"));

        // Ten more entries, +1.00 to +10.00, come after the ones above.
        for (int i = 1; i <= 10; i++) Shop.grantBalance(backend, "1001", i);
        Activity paged = Host.launch(ConsumptionDetailsActivity.class);
        assertTrue(Host.until(() -> Host.text(paged).contains("+10.00"), 5000));
        assertEquals(10, ((androidx.recyclerview.widget.RecyclerView) paged.findViewById(R.id.detail_list)).getAdapter().getItemCount());
        // Thirteen entries exist now; the first page of ten holds +10.00 down to +1.00, so
        // +200.00, +100.00 and −19.00 fall onto later pages.
        assertFalse(Host.text(paged).contains("-19.00"));
    }

    // ---- coupons ----

    @Test
    public void couponsShowUnusedUsedAndExpiredAndTheGoodsTheyFit() {
        Activity coupons = Host.launch(MyCouponActivity.class);
        // Tab 0 lists unused coupons, tab 1 used ones and tab 2 expired ones.
        assertTrue(Host.until(() -> tabText(coupons, 0).contains("新人立减券"), 5000));
        assertTrue(tabText(coupons, 0).contains("高频题库专享券") && !tabText(coupons, 0).contains("押题立减券"));
        ((ViewPager) coupons.findViewById(R.id.vp_content)).setCurrentItem(2);
        assertTrue(Host.until(() -> tabText(coupons, 2).contains("国庆立减券"), 5000));
        assertTrue(tabText(coupons, 1), tabText(coupons, 1).contains("押题立减券") && !tabText(coupons, 1).contains("新人立减券"));
        ((ViewPager) coupons.findViewById(R.id.vp_content)).setCurrentItem(0);
        // Back on tab 0, because useCoupon searches only that tab.
        Host.run(200);

        useCoupon(coupons, "高频题库专享券");
        Activity fits = Host.next(3000);
        assertEquals(CommondityChooseActivity.class, fits.getClass());
        assertTrue(Host.until(() -> Host.text(fits).contains("高频题库"), 5000));
        // A coupon for one good lists only the goods it fits.
        assertFalse(Host.text(fits).contains("全科题库VIP"));

        Host.run(1000);                                                       // the app's double-click guard
        useCoupon(coupons, "新人立减券");
        Activity all = Host.next(3000);
        assertTrue(Host.until(() -> Host.text(all).contains("消防安全技术实务·全科题库VIP"), 5000));
        assertTrue(Host.text(all).contains("消防安全案例分析·考前押题"));
        all.findViewById(R.id.choose_commodity).performClick();               // 筛选
        assertTrue(Host.until(() -> find(all.findViewById(R.id.screen_right_rv), "消防安全技术实务") != null, 3000));
        find(all.findViewById(R.id.screen_right_rv), "消防安全技术实务").performClick();
        // Filtering by one subject removes goods from other subjects.
        assertTrue(Host.until(() -> !Host.text(all).contains("消防安全案例分析·考前押题"), 5000));
        assertTrue(Host.text(all).contains("消防安全技术实务·全科题库VIP"));
    }

    // ---- purchase records ----

    @Test
    public void boughtListsThePaidOrdersNewestFirst() {
        Shop.grantBalance(backend, "1001", 100);
        Activity details = details(new Intent().putExtra("intoType", "commodityId").putExtra("commodityId", "2002"));
        Dialog pay = openBuy(details);
        pay.findViewById(R.id.pay_balance_rl).performClick();
        pay.findViewById(R.id.buy_list_btn).performClick();
        assertTrue(Host.until(() -> dialogText().contains("支付成功"), 5000));

        Activity main = Host.launch(MainActivity.class);
        tap(main, "我的");
        main.findViewById(R.id.my_buy_rl).performClick();
        Activity bought = Host.next(3000);
        assertEquals(BoughtActivity.class, bought.getClass());
        assertTrue(Host.until(() -> Host.text(bought).contains("考前押题"), 5000));
        String text = Host.text(bought);
        // The good bought in this test is listed before the older one.
        assertTrue(text, text.indexOf("消防安全案例分析-消防安全案例分析·高频题库") < text.indexOf("消防安全案例分析-消防安全案例分析·考前押题"));
        // The expiry date comes from the order records already on the backend.
        assertTrue(text, text.contains("有效期至：2025-06-10"));
        assertFalse(text, text.contains("查看更多"));                             // one page: no load-more
        find(bought.getWindow().getDecorView(), "去练习").performClick();
        assertEquals(HighFrequencyQuestionBankActivity.class, Host.next(3000).getClass());

        // Shows the bought list for a different categoryId.
        BaseContent.categoryId = "1213";                                      // another exam: none bought
        Activity other = Host.launch(BoughtActivity.class);
        Host.run(800);
        assertFalse(Host.text(other).contains("高频题库"));
        // With no orders, the no-data view is shown.
        assertEquals(View.VISIBLE, other.findViewById(R.id.no_data).getVisibility());
    }

    // ---- helpers ----

    private static Activity details(Intent extras) {
        // Uses the intent the caller passes in and waits for 课程有效期, which shows only once the good
        // has loaded.
        Activity a = Host.launch(extras.setClass(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class));
        assertTrue(Host.until(() -> Host.text(a).contains("课程有效期"), 5000));
        return a;
    }

    /** Taps 立即购买 and waits for the pay dialog with its coupons. */
    private static Dialog openBuy(Activity details) {
        details.findViewById(R.id.buy).performClick();
        // Ready once the coupon line has loaded, whether coupons apply or not.
        assertTrue(Host.until(() -> dialogText().contains("优惠券可用") || dialogText().contains("无可用"), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Picks a coupon on the list screen and brings the result back into the open pay dialog.
     */
    private static void chooseCoupon(Activity details, Dialog pay, String title) {
        pay.findViewById(R.id.coupon_rl).performClick();
        Activity list = Host.next(3000);
        tapListRow(list, title);
        list.onBackPressed();
        shadowOf(details).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Host.run(200);
    }

    private static void tapListRow(Activity list, String title) {
        android.widget.ListView view = list.findViewById(R.id.coupon_list_view);
        for (int i = 0; i < view.getChildCount(); i++) {
            // A row matches when some text in it starts with the title followed by " (", so one
            // title does not match another that begins the same way.
            if (find(view.getChildAt(i), title + " (") != null) {
                // Child index i is used as the position; the two agree while the list's first
                // visible row is row 0.
                view.performItemClick(view.getChildAt(i), i, i);
                return;
            }
        }
        // Fails with the whole list screen's text, so a missing coupon is easy to diagnose.
        throw new AssertionError("no coupon " + title + " in\n" + Host.text(list));
    }

    /** Taps a chapter of the home tab's chapter practice. */
    private static void openChapter(Activity main, int position) {
        android.widget.ListView chapters = main.findViewById(R.id.special_practice);
        // As in tapListRow, the child index stands for the position.
        chapters.performItemClick(chapters.getChildAt(position), position, position);
    }

    /** Taps 去使用 on the unused coupon of that title. */
    private static void useCoupon(Activity coupons, String title) {
        // Searches only tab 0, the unused coupons.
        View row = find(fragmentView(coupons, 0), title);
        while (row.findViewById(R.id.used_tv) == null) row = (View) row.getParent();
        row.findViewById(R.id.used_tv).performClick();
    }

    private static View fragmentView(Activity coupons, int tab) {
        ViewPager pager = coupons.findViewById(R.id.vp_content);
        // The view of the fragment the adapter returns for that tab, or null if that fragment has
        // no view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static String tabText(Activity coupons, int tab) {
        View v = fragmentView(coupons, tab);
        // A tab that is not built yet reads as empty, so waits keep polling instead of failing.
        return v == null ? "" : textOf(v);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when there is no dialog or it is closed, so waits on dialog text keep polling.
        return d == null || !d.isShowing() ? "" : textOf(d.getWindow().getDecorView());
    }

    private static String textOf(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each non-empty TextView adds its text on its own line, in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first visible TextView under v whose text starts with the text given. */
    private static TextView find(View v, String text) {
        // Null-safe, and hidden subtrees are skipped just as in collect.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // Matches by prefix, so a label with extra text after the title still matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the view that shows the text, or the nearest clickable view around it. */
    private static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text + " not on screen:\n" + Host.text(a), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Gives the app time to react; this tap has no spacing from the previous one.
        Host.run(300);
    }
}
