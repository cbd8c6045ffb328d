/*
 * Robolectric tests drive the mine tab of MainActivity. Each test resets the host and signs in a
 * phone user. It then launches the main screen and selects the tab through HomeTest's helpers.
 * Finally it taps entry views and checks which screen HomeTest.opened reports. The try-mode test
 * sets BaseContent.isTryLogin before launching, so the tab renders for a guest and puts most
 * entries behind a login dialog.
 */
package com.galvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: the user, and the entries to the user's screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() {
        // MainActivity.fragmentId and App.isShowAdList are static. Clearing them here stops a tab
        // choice or ad flag left by an earlier test from reaching the next MainActivity.
        Host.fresh();
        MainActivity.fragmentId = 0;
        App.isShowAdList = false;
    }

    /**
     * Sign-in has to come before launch so the tab is built for that user. The tab is selected by
     * its visible label.
     */
    static Activity mine() {
        Host.signIn(HomeTest.PHONE);
        Activity main = Host.launch(MainActivity.class);
        HomeTest.selectTab(main, "我的");
        return main;
    }

    @Test
    public void mineShowsTheUserAndOpensTheirScreens() {
        Activity main = mine();
        assertTrue(Host.text(main), Host.text(main).startsWith("消防学员\n"));
        // entries[i] must lead to screens[i]. A new entry needs its activity's simple name at the
        // same index in screens.
        int[] entries = {R.id.my_fragment_setting_iv, R.id.my_fragment_personal_rl, R.id.my_buy_rl, R.id.error_and_collection_rl,
                R.id.my_fragment_money_changer_rl, R.id.my_fragment_coupon_rl, R.id.my_wallet_rl, R.id.my_fragment_center_promotion_rl};
        String[] screens = {"SetUpActivity", "MyPersonalInformationActivity", "BoughtActivity", "WrongQuestionsAndCollectionsActivity",
                "ExchangeCenterActivity", "MyCouponActivity", "MyWalletActivity", "PromotionCenterActivity"};
        for (int i = 0; i < entries.length; i++) {
            HomeTest.tap(main.findViewById(entries[i]));
            assertEquals(screens[i], HomeTest.opened());
        }
        // The customer-service chat has no service here: its stand-in says so.
        HomeTest.tap(main.findViewById(R.id.my_custom_services_rl));
        // A null here means the tap started no screen and only showed a toast.
        assertEquals(null, HomeTest.opened());
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inTryModeMineAsksToLogIn() {
        // Set before mine() launches the activity, so the tab is created already in try mode.
        BaseContent.isTryLogin = true;
        Activity main = mine();
        assertTrue(Host.text(main), Host.text(main).startsWith("游客\n"));
        // Wrong questions and collections are open to a guest.
        HomeTest.tap(main.findViewById(R.id.error_and_collection_rl));
        assertEquals("WrongQuestionsAndCollectionsActivity", HomeTest.opened());
        // The others ask to log in first; the user can cancel, or go to log in.
        HomeTest.tap(main.findViewById(R.id.my_wallet_rl));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && HomeTest.find(dialog.getWindow().getDecorView(), "请先登录后再尝试！") != null);
        assertEquals(null, HomeTest.opened());
        HomeTest.tap(dialog.findViewById(R.id.dialog_button_cancel));
        assertEquals(null, HomeTest.opened());
        HomeTest.tap(main.findViewById(R.id.my_custom_services_rl));
        // The second dialog, opened from the customer-service entry, shows that confirming leads
        // to the login chooser.
        HomeTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm));
        assertEquals("ChooseLoginActivity", HomeTest.opened());
    }
}
