/*
 * Drives BorrowDetailActivity against the test server for orders made by order() in each reviewed
 * state, and checks what the detail screen shows. detail() starts the screen and waits for the
 * order number to fill in. rows() folds the status tag, the date label and the three optional rows
 * into one string, so each state is checked in one assertion. The tests also follow the screen's
 * buttons: back leads to MainActivity and the late-fee button to LatesActivity.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BorrowDetailActivityTest extends LoanTestBase {

    /**
     * Waits for a non-empty order number, which appears only once the detail answer has been
     * shown, so assertions never read the layout's initial text.
     */
    private BorrowDetailActivity detail(Intent intent) {
        BorrowDetailActivity a = start(BorrowDetailActivity.class, intent);
        waitUntil(() -> text(a, R.id.orderNo).length() > 0);
        return a;
    }

    private BorrowDetailActivity detail(String id) {
        return detail(new Intent(app, BorrowDetailActivity.class).putExtra("id", id));
    }

    private static int shown(BorrowDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Status, date label, fail reason row, paid row and late-fee row. */
    private static String rows(BorrowDetailActivity a) {
        // Hidden rows become "-", so a refused order reads "申请失败 申请时间： 资料不符 - -": status, date
        // label, fail reason, no paid row and no late fee.
        return text(a, R.id.tag) + " " + text(a, R.id.tv_date_tag) + " " + (shown(a, R.id.rl_fail_case) == View.VISIBLE
                ? text(a, R.id.tv_fail_cause) : "-") + " " + (shown(a, R.id.ll_has_pay_money) == View.VISIBLE ? "已付清" : "-")
                + " " + (shown(a, R.id.rl_latees) == View.VISIBLE ? text(a, R.id.lateFees) : "-");
    }

    @Test
    public void newOrderShowsApplyingAndBackGoesToMain() throws Exception {
        certify(PHONE, true);
        String id = order(1000, 0);
        // The jumpfromlistitem extra set to isfinish is what this test relies on for back to open
        // MainActivity below.
        BorrowDetailActivity a = detail(new Intent(app, BorrowDetailActivity.class).putExtra("id", id)
                .putExtra("jumpfromlistitem", "isfinish"));
        assertTrue(text(a, R.id.orderNo).startsWith("KLD"));
        assertEquals("1000.00", text(a, R.id.money));
        assertEquals("7天", text(a, R.id.cycle));
        assertEquals("210.00元", text(a, R.id.poundage));
        // A new order shows only its status and the apply-date label; all three optional rows stay
        // hidden.
        assertEquals("申请中 申请时间： - - -", rows(a));
        assertTrue(text(a, R.id.repayment_day).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(a.getResources().getColor(R.color.apply_color), ((TextView) a.findViewById(R.id.tag)).getCurrentTextColor());

        click(a.findViewById(R.id.rl_back));
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rowsFollowTheTag() throws Exception {
        certify(PHONE, true);
        BorrowDetailActivity refused = detail(order(1000, 2));
        assertEquals("申请失败 申请时间： 资料不符 - -", rows(refused));
        assertEquals(refused.getResources().getColor(R.color.red_backgroud), ((TextView) refused.findViewById(R.id.tag)).getCurrentTextColor());
        assertEquals("放款失败 申请时间： 资料不符 - -", rows(detail(order(1000, 5))));

        String late = order(1000, 1);
        server.setOverdueDays(late, 3);
        BorrowDetailActivity a = detail(late);
        // Three overdue days give a 60.00元 late fee, 20 per day, the same daily fee
        // LatesActivityTest sees.
        assertEquals("已逾期 申请时间： - - 60.00元", rows(a));
        click(a.findViewById(R.id.bt_latees));
        Intent lates = started(a);
        assertEquals(LatesActivity.class.getName(), lates.getComponent().getClassName());
        assertEquals(late, lates.getStringExtra("id"));

        server.settle(late, false);
        // Settling without renewal switches the date label to the repayment time and shows the
        // paid row, while the late fee stays.
        assertEquals("已还款 还款时间： - 已付清 60.00元", rows(detail(late)));
        String renewed = order(1000, 1);
        server.settle(renewed, true);
        assertEquals("已续借 续借时间： - 已付清 -", rows(detail(renewed)));
        // The test expects a renewal to create a follow-up order whose id is the renewed id plus
        // one, shown as awaiting repayment.
        assertEquals("待还款 申请时间： - - -", rows(detail(String.valueOf(Integer.parseInt(renewed) + 1))));
    }
}
