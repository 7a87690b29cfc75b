/*
 * Tests RepayOrderListActivity opened with type "1" (titled 借款订单) or "2", against orders created
 * on the test server. Pages hold ten rows. Refresh and load-more are triggered by calling the
 * refresh layout's listener directly, then idling one second before the request goes out. An empty
 * list shows a picture and label that depend on the type. A row click opens RepayDetalisActivity
 * for the lent order and BorrowDetailActivity for one of the others.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zensalor.KuaiLeDai.R;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepayOrderListActivityTest extends LoanTestBase {

    private RepayOrderListActivity list(String type) {
        return start(RepayOrderListActivity.class, new Intent(app, RepayOrderListActivity.class).putExtra("type", type));
    }

    private static ListView rows(RepayOrderListActivity a) {
        return a.findViewById(R.id.listView);
    }

    /** Badge, period label and value, date label of row i. */
    private static String badges(ListView list, int i) {
        View row = row(list, i);
        return text(row, R.id.icon_state) + " " + text(row, R.id.tv_remaining_day) + text(row, R.id.overdue)
                + " " + text(row, R.id.tv_date);
    }

    /** The refresh layout's pull, 1 s later its request, then the reply. */
    private static void pullAndWait(RepayOrderListActivity a, boolean more, int rows) throws ReflectiveOperationException {
        TwinklingRefreshLayout layout = a.findViewById(R.id.refresh_layout);
        if (more) {
            pull(layout).onLoadMore(layout);
        } else {
            pull(layout).onRefresh(layout);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> rows(a).getAdapter().getCount() == rows);
    }

    @Test
    public void pagesRefreshesAndOpensOrders() throws Exception {
        certify(PHONE, true);
        // Ten orders, then the lent one. The list puts the newest first, so the lent order is row
        // 0 and the first page holds ten of the eleven.
        for (int i = 0; i < 10; i++) {
            order(500, 2);
        }
        String lent = order(1000, 1);
        RepayOrderListActivity a = list("1");
        assertEquals("借款订单", text(a, R.id.page_name));
        waitUntil(() -> rows(a).getAdapter().getCount() == 10);
        assertEquals("待还款 剩余天数：7天 申请日期：", badges(rows(a), 0));
        // Loading more brings in the eleventh row.
        pullAndWait(a, true, 11);
        TwinklingRefreshLayout layout = a.findViewById(R.id.refresh_layout);
        // A further load finds nothing: the empty image gets set, yet the list keeps its 11 rows
        // and stays shown.
        pull(layout).onLoadMore(layout);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> ((ImageView) a.findViewById(R.id.nullImage)).getDrawable() != null);
        assertEquals(11, rows(a).getAdapter().getCount());
        assertTrue(rows(a).isShown());
        // A refresh goes back to the first page of ten.
        pullAndWait(a, false, 10);

        rows(a).performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent repay = started(a);
        assertEquals(RepayDetalisActivity.class.getName(), repay.getComponent().getClassName());
        assertEquals(lent, repay.getStringExtra("id"));
        assertEquals(1, repay.getIntExtra("type", 0));
        // Row 1 is the newest of the ten earlier orders, and its id is "10".
        rows(a).performItemClick(null, 1, 1);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = started(a);
        assertEquals(BorrowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", detail.getStringExtra("id"));
    }

    @Test
    public void emptyListsShowTheirPicture() throws Exception {
        signUp(PHONE);
        // Each entry holds the type extra, the empty label and the expected drawable id as text.
        for (String[] type : new String[][]{{"1", "暂无借款记录", "" + R.drawable.null_borrow}, {"2", "暂无还款记录", "" + R.drawable.null_repayment}}) {
            RepayOrderListActivity a = list(type[0]);
            waitUntil(() -> a.findViewById(R.id.nullData_layout).isShown());
            assertEquals(type[1], text(a, R.id.tv_borrow_or_repay));
            assertEquals(Integer.parseInt(type[2]), shadowOf(((ImageView) a.findViewById(R.id.nullImage)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void rowsShowBadgeAndDatesByTag() throws Exception {
        certify(PHONE, true);
        order(500, 2);
        order(500, 5);
        String repaid = order(500, 1);
        // settle(..., false) yields a repaid order and settle(..., true) a renewed one. The
        // overdue days go to the id one past the renewed order, which the list shows as the
        // overdue row to repay.
        server.settle(repaid, false);
        String renewed = order(500, 1);
        server.settle(renewed, true);
        server.setOverdueDays("" + (Integer.parseInt(renewed) + 1), 2);
        order(500, 0);

        ListView all = rows(list("1"));
        waitUntil(() -> all.getAdapter().getCount() == 6);
        // Rows are newest first. Renewed and repaid rows switch the date label to 续借日期 and 还款日期.
        String[] want = {"申请中 固定周期：7天 申请日期：", "待还款 逾期天数：2天 申请日期：", "已续借 固定周期：7天 续借日期：",
                "已还款 固定周期：7天 还款日期：", "放款失败 固定周期：7天 申请日期：", "申请失败 固定周期：7天 申请日期："};
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], badges(all, i));
        }
        assertEquals("￥500.00", text(row(all, 0), R.id.repay_money));

        // Type "2" lists three of the six orders and labels the date 还款日.
        ListView lent = rows(list("2"));
        waitUntil(() -> lent.getAdapter().getCount() == 3);
        assertEquals("待还款 逾期天数：2天 还款日：", badges(lent, 0));
        assertEquals("已还款 固定周期：7天 还款日：", badges(lent, 2));
    }
}
