/*
 * Tests the home tab: the credit figures, the seek bar that picks an amount within the unborrowed
 * surplus, and where the borrow and order buttons lead in each account state. open starts
 * MainActivity and waits for tv_credits. refresh clears that field and posts the login event that
 * reloads the data, then waits for any new text. waitForLimits polls HomeFragment's private
 * mMaxMoney by reflection. borrow places an order under review, so its money leaves the surplus.
 * The tests change server state first and then call refresh.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.ui.activity.ContactsActivity;
import com.zensalor.KuaiLeDai.ui.activity.JinErSelectActivity;
import com.zensalor.KuaiLeDai.ui.activity.LoginActivity;
import com.zensalor.KuaiLeDai.ui.activity.RepayOrderListActivity;
import com.zensalor.KuaiLeDai.view.UnauthorizedDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends AppTestBase {

    private static final String PHONE = "13800000001";
    /**
     * Set by open; view and text read from it, so open must run first in each test.
     */
    private MainActivity main;

    @Test
    public void certifiedAmountFollowsSeekBarWithinLimits() throws Exception {
        // With credits of 2000 and 1000 already borrowed, the surplus and the maximum are 1000.
        certify(PHONE, true);
        borrow(1000);
        open("2000");
        // Waits for the limits before reading the minimum and the amount, which depend on that
        // reply.
        waitForLimits(1000);
        assertEquals("500", text(R.id.tv_minmoney));
        assertEquals("1000", text(R.id.tv_total_money));
        SeekBar bar = (SeekBar) view(R.id.seekBar);
        assertTrue(bar.isEnabled());
        bar.setProgress(37);
        assertEquals("700", text(R.id.tv_total_money)); // 2000 x 37% = 740, down to whole hundreds
        bar.setProgress(80);
        assertEquals(50, bar.getProgress()); // pulled back to the surplus: 1000 of 2000
        assertEquals("1000", text(R.id.tv_total_money));
        bar.setProgress(10);
        assertEquals("500", text(R.id.tv_total_money)); // never below 500
        click(view(R.id.borrow_btn));
        Intent next = started(main);
        assertEquals(JinErSelectActivity.class.getName(), next.getComponent().getClassName());
        // The amount handed on is the one shown after the last move, 500.
        assertEquals(500, next.getIntExtra("borrowmoney", 0));

        borrow(700); // 300 left: nothing to choose
        refresh();
        // 1700 of 2000 is now borrowed, leaving 300. That is under the 500 floor, so the minimum
        // and the amount both show 300 and the bar is disabled.
        waitForLimits(300);
        assertEquals("300", text(R.id.tv_total_money));
        assertEquals("300", text(R.id.tv_minmoney));
        assertFalse(bar.isEnabled());
    }

    @Test
    public void borrowAndOrderButtonsRouteByAccountState() throws Exception {
        // Logged out, the tab still shows 3000 credits, but the borrow button goes to login.
        open("3000");
        assertEquals("3000", text(R.id.tv_total_money));
        click(view(R.id.borrow_btn));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());

        certify(PHONE, false);
        server.setBlacklist(PHONE, "您的账户存在风险");
        refresh();
        click(view(R.id.borrow_btn));
        // The dialog shows the server's blacklist message; its dismiss button opens the blacklist
        // page with ACTION_VIEW and closes the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UnauthorizedDialog);
        assertEquals("您的账户存在风险", ((TextView) dialog.findViewById(R.id.tv_messsage)).getText().toString());
        click(dialog.findViewById(R.id.tv_dismiss));
        Intent page = started(main);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "h5/blacklist.html", page.getDataString());
        assertFalse(dialog.isShowing());

        server.setBlacklist(PHONE, null);
        refresh();
        // Cleared from the blacklist, the user's limit is 2000, and without emergency contacts the
        // button goes to ContactsActivity with that amount.
        waitForLimits(2000);
        click(view(R.id.borrow_btn));
        Intent contacts = started(main);
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(2000, contacts.getIntExtra("borrowmoney", 0));

        call(i -> i.emergency_contanct_post("[{\"name\":\"李四\",\"mobilePhone\":\"13900000001\",\"relationship\":\"爸爸\"},"
                + "{\"name\":\"王五\",\"mobilePhone\":\"13900000002\",\"relationship\":\"朋友\"}]"));
        borrow(2000);
        refresh();
        click(view(R.id.borrow_btn));
        // With contacts filled in and all 2000 borrowed, the button only toasts and starts
        // nothing.
        assertEquals("暂无可用额度", toast());
        assertNull(started(main));

        click(view(R.id.ll_borrow_money_order));
        Intent orders = started(main);
        assertEquals(RepayOrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The borrow-order row passes type "1"; the repay-list row below passes "2".
        assertEquals("1", orders.getStringExtra("type"));
        click(view(R.id.ll_repay_money_list));
        assertEquals("2", started(main).getStringExtra("type"));
    }

    @Test
    public void repliesInACommaLocaleWithoutDataOrWithNoLimitKeepTheScreen() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma. open must still see "3000" under it, and
        // finally restores the locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            open("3000");
        } finally {
            Locale.setDefault(locale);
        }
        // The first canned reply has no data, and the second has zero credits. The counter shows
        // when the first has been served.
        AtomicInteger answered = serverAnswers("{\"code\":200}", "{\"code\":200,\"data\":{\"credits\":0,\"surplusCredits\":0}}");
        EventBus.getDefault().post(new LoginStatusChangeEvent("登陆成功~"));
        waitUntil(() -> answered.get() == 1);
        refresh();
        // After the data-less reply the screen is still up, and the zero-limit reply shows 0 for
        // both figures.
        assertEquals("0", text(R.id.tv_credits));
        assertEquals("0", text(R.id.tv_total_money));
    }

    /** Opens the home tab as the app does and waits for its get_home reply. */
    private void open(String credits) {
        main = start(MainActivity.class);
        waitUntil(() -> text(R.id.tv_credits).equals(credits));
    }

    /** Reloads the home data as a login does; every get_home reply sets tv_credits. */
    private void refresh() {
        ((TextView) view(R.id.tv_credits)).setText("");
        EventBus.getDefault().post(new LoginStatusChangeEvent("登陆成功~"));
        // Because the field was cleared, any reply counts, even one repeating the old value.
        waitUntil(() -> !text(R.id.tv_credits).isEmpty());
    }

    /** Waits for a certified user's borrow_info_query reply, which leaves no mark of its own on the screen. */
    private void waitForLimits(int maxMoney) throws Exception {
        // Assumes the first fragment is HomeFragment; otherwise the cast fails.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The test depends on the private field's name: renaming it throws NoSuchFieldException
        // here.
        Field max = HomeFragment.class.getDeclaredField("mMaxMoney");
        max.setAccessible(true);
        waitUntil(() -> {
            try {
                return max.getInt(home) == maxMoney;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is wrapped to fail the
                // test.
                throw new AssertionError(e);
            }
        });
    }

    /** An order under review: its money leaves the surplus. */
    private void borrow(int money) throws IOException {
        // The signature image is uploaded first, and the returned url becomes the order's signUrl.
        String sign = upload("sign.png");
        call(i -> i.borrow_post(params("signUrl", sign, "money", String.valueOf(money))));
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
