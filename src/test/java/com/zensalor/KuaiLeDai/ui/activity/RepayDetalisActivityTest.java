/*
 * Tests the repayment detail screen as the order lists open it for a lent order. It covers the
 * displayed amounts and dates, the choice between repaying and renewing, and the pay-option popup
 * with its four ways to pay. Orders come from order(), and certify, setOverdueDays, settle, report
 * and review change server state between steps. In the web-pay test the test object registers
 * itself on EventBus to count RepaySuccessEvent posts. A stored KEY_PAY_BACK flag, or a pause and
 * resume after a web payment, makes the screen show PayResultDialog for the order's server state.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.entity.event.RepaySuccessEvent;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.view.AlipayFailedDialog;
import com.zensalor.KuaiLeDai.view.PayResultDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepayDetalisActivityTest extends LoanTestBase {

    /**
     * Counts the RepaySuccessEvent posts received while this test object is registered.
     */
    private int repaid;

    /** The order lists reload on this event. */
    @Subscribe
    public void onRepaySuccess(RepaySuccessEvent event) {
        repaid++;
    }

    /** Opened as the order lists open a lent order. */
    private ActivityController<RepayDetalisActivity> repay(String id) {
        // Type 1 matches what the order list passes for a lent order. The screen shows repaytime
        // as given in repayment_day.
        Intent intent = new Intent(app, RepayDetalisActivity.class).putExtra("id", id).putExtra("type", 1)
                .putExtra("repaytime", "2026-12-24");
        ActivityController<RepayDetalisActivity> c = Robolectric.buildActivity(RepayDetalisActivity.class, intent).setup();
        // A filled orderNo means the detail request has answered.
        waitUntil(() -> text(c.get(), R.id.orderNo).length() > 0);
        return c;
    }

    /** tv_commit, then the pay-option popup that get_repay_information brings. */
    private static View options(RepayDetalisActivity a) {
        // Kept so the wait can tell the new popup apart from any earlier one.
        PopupWindow before = device().getLatestPopupWindow();
        click(a.findViewById(R.id.tv_commit));
        waitUntil(() -> device().getLatestPopupWindow() != before);
        return device().getLatestPopupWindow().getContentView();
    }

    /** Chooses option i and pays. */
    private static void pay(View popup, int i) {
        ((ListView) popup.findViewById(R.id.lv_repayments_list)).performItemClick(null, i, i);
        click(popup.findViewById(R.id.tv_repayment));
    }

    private static int image(RepayDetalisActivity a, int id) {
        // The resource id the ImageView's drawable was created from, read through Robolectric's
        // shadow.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsAmountsAndOffersRepayOrReborrow() throws Exception {
        certify(PHONE, true);
        RepayDetalisActivity a = repay(order(1000, 1)).get();
        assertEquals("1000.0", text(a, R.id.money));
        assertEquals("2026-12-24", text(a, R.id.repayment_day));
        assertEquals("210.0元", text(a, R.id.tv_pay_or_reborrow_poundage));
        assertEquals("0天", text(a, R.id.tv_pay_or_reborrow_overdue));
        assertEquals("1000.0元", text(a, R.id.tv_replay_money));
        assertEquals("210.0元", text(a, R.id.tv_renew_dollars));
        // The late-fee row and its divider stay hidden while the overdue count is 0.
        assertEquals(View.GONE, a.findViewById(R.id.ll_lateFees).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vw_above_lateFees).getVisibility());

        View popup = options(a);
        // Renewal is the default choice: the popup is titled 续借 and shows the 210 renewal fee.
        assertEquals("续借 续借费用 ￥210.0", text(popup, R.id.tv_repay_or_reborrow_title) + " "
                + text(popup, R.id.tv_latefees_or_repaymoney) + " " + text(popup, R.id.tv_lateFees));
        // Four pay options. The tests below use index 0 for the bank alert, 1 for Alipay, 2 for
        // the browser and 3 for WebPayActivity.
        assertEquals(4, ((ListView) popup.findViewById(R.id.lv_repayments_list)).getAdapter().getCount());
        click(popup.findViewById(R.id.iv_cancle));
        assertFalse(device().getLatestPopupWindow().isShowing());

        click(a.findViewById(R.id.rl_repay));
        assertEquals(R.drawable.button_checked, image(a, R.id.iv_renew_picture));
        assertEquals(R.drawable.button_unchecked, image(a, R.id.iv_replay_picture));
        // After rl_repay the same popup offers repayment of the full 1000.
        popup = options(a);
        assertEquals("还款 还款金额 ￥1000.0", text(popup, R.id.tv_repay_or_reborrow_title) + " "
                + text(popup, R.id.tv_latefees_or_repaymoney) + " " + text(popup, R.id.tv_lateFees));
        click(a.findViewById(R.id.rl_reborrow));
        assertEquals(R.drawable.button_checked, image(a, R.id.iv_replay_picture));

        String late = order(500, 1);
        // With two overdue days on a 500 order, the late fee is 20, the amount due is 500 + 20 =
        // 520, and the late-fee row becomes visible.
        server.setOverdueDays(late, 2);
        a = repay(late).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_lateFees).getVisibility());
        assertEquals("2天 20.0元 520.0元", text(a, R.id.tv_pay_or_reborrow_overdue) + " "
                + text(a, R.id.tv_pay_or_reborrow_lateFees) + " " + text(a, R.id.tv_replay_money));
    }

    @Test
    public void bankAlipayAndBrowserPayAnswerUnpaid() throws Exception {
        certify(PHONE, true);
        RepayDetalisActivity a = repay(order(1000, 1)).get();
        click(a.findViewById(R.id.rl_repay));
        View popup = options(a);
        pay(popup, 0);
        // Option 0 ends in an unpaid alert, and the popup is closed.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog bank = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(bank).getTitle());
        assertEquals("支付未完成", shadowOf(bank).getMessage());
        assertFalse(device().getLatestPopupWindow().isShowing());

        popup = options(a);
        pay(popup, 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlipayFailedDialog);
        assertEquals("支付宝未认证，请选择其他还款方式", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_messsage));
        // Once Alipay is reported and passes review, the same option gets past the dialog, and the
        // payment itself then fails with 还款失败.
        server.report(PHONE, "alipay");
        server.review(PHONE, "alipay", true, null);
        pay(popup, 1);
        waitUntil(() -> "还款失败".equals(toast()));

        popup = options(a);
        pay(popup, 2);
        // Option 2 hands a pay/ URL on the test server to an external browser.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent browser = started(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(browser.getDataString().startsWith(server.url() + "pay/"));
    }

    @Test
    public void reopenedWithThePayFlagStoredLeavesNoLoadingDialog() throws Exception {
        certify(PHONE, true);
        String id = order(1000, 1);
        SPUtils.put(RepayDetalisActivity.KEY_PAY_BACK, true); // the screen was ended while paying in the browser
        repay(id);
        // Only the result dialog may still be showing. Any other dialog shown while reopening must
        // already be dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog instanceof PayResultDialog || !dialog.isShowing());
        }
    }

    @Test
    public void webPayThenBackShowsResultOfRefetch() throws Exception {
        certify(PHONE, true);
        String id = order(1000, 1);
        ActivityController<RepayDetalisActivity> c = repay(id);
        RepayDetalisActivity a = c.get();
        // Registered after setup, so only events from the payments below are counted.
        EventBus.getDefault().register(this);
        for (String result : new String[]{"支付失败", "支付成功"}) {
            pay(options(a), 3);
            waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent web = started(a);
            assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").startsWith(server.url() + "pay/"));
            if (result.equals("支付成功")) {
                // Settling before the return makes the second round's refetch see the order as
                // paid.
                server.settle(id, true);
            }
            // Pause and resume simulate coming back from WebPayActivity. The 3 s idle lets posted
            // work run before the dialog is awaited.
            c.pause().resume();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(result, text(dialog.getWindow().getDecorView(), R.id.tv_message));
            click(dialog.findViewById(R.id.tv_sure));
            assertFalse(dialog.isShowing());
            // Confirming success starts the next screen and posts RepaySuccessEvent once. Failure
            // starts nothing and posts nothing.
            assertEquals(result.equals("支付成功"), shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(result.equals("支付成功") ? 1 : 0, repaid);
        }
        // After success, BorrowDetailActivity opens for the same order, and the detail screen
        // finishes.
        Intent detail = started(a);
        assertEquals(BorrowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
        assertTrue(a.isFinishing());
    }
}
