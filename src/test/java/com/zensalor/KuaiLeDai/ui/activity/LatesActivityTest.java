/*
 * Tests LatesActivity, which lists an order's late fees, one row per overdue day with the newest
 * first, loaded page by page from the server with pull-to-refresh and load-more. lates() builds
 * the activity through a controller so a test can also take it through destroy. line() reduces a
 * row to its date, its description and whichever fee field is visible: red for a daily fee, yellow
 * for the settled total.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LatesActivityTest extends LoanTestBase {

    /**
     * setup() runs create, start and resume; the controller is returned so a test can later pause,
     * stop and destroy the activity.
     */
    private ActivityController<LatesActivity> lates(String id) {
        return Robolectric.buildActivity(LatesActivity.class, new Intent(app, LatesActivity.class).putExtra("id", id)).setup();
    }

    /** Date, description, and the fee with the colour it is shown in. */
    private static String line(ListView list, int i) {
        // Each call asks the adapter for a fresh view, so the row reflects the adapter's current
        // data.
        View row = row(list, i);
        boolean red = row.findViewById(R.id.lates_fee_red).getVisibility() == View.VISIBLE;
        return text(row, R.id.lates_time) + " " + text(row, R.id.lates_desc) + " "
                + (red ? "red " + text(row, R.id.lates_fee_red) : "yellow " + text(row, R.id.lates_fee_yellow));
    }

    @Test
    public void pagesDailyFeesAndRefreshes() throws Exception {
        certify(PHONE, true);
        String id = order(1000, 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 1000));
        server.setOverdueDays(id, 25);
        LatesActivity a = lates(id).get();
        assertEquals("滞纳金明细", text(a, R.id.page_name));
        ListView list = a.findViewById(R.id.listView);
        // The first page holds 20 of the 25 daily rows.
        waitUntil(() -> list.getAdapter().getCount() == 20);
        // Row 0 is the latest day, 25, with its 20.0 daily fee in red.
        assertEquals(today + " 逾期第25天滞纳金 red 20.0", line(list, 0));

        TwinklingRefreshLayout layout = a.findViewById(R.id.refresh_layout);
        // pull() fetches the layout's listener by reflection, so load-more is called just as a
        // scroll to the end would call it; idling one second lets the layout's delayed work run.
        pull(layout).onLoadMore(layout);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> list.getAdapter().getCount() == 25);
        // The last of the 25 rows is day 1, confirming that days run downward across pages.
        assertEquals("逾期第1天滞纳金", text(row(list, 24), R.id.lates_desc));

        pull(layout).onRefresh(layout);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Refresh drops the loaded pages and shows the first page of 20 again.
        waitUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals(today + " 逾期第25天滞纳金 red 20.0", line(list, 0));
    }

    @Test
    public void settledFeesShowAsNegativeYellowRow() throws Exception {
        certify(PHONE, true);
        String id = order(1000, 1);
        server.setOverdueDays(id, 2);
        server.settle(id, false);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ActivityController<LatesActivity> c = lates(id);
        ListView list = c.get().findViewById(R.id.listView);
        // Two overdue days plus one settlement row.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The settled total is −40.0, two days at 20 each, shown in yellow.
        assertEquals(today + " 滞纳金已结清 yellow -40.0", line(list, 0));
        assertEquals("逾期第2天滞纳金", text(row(list, 1), R.id.lates_desc));
        // a recycled row shows its own fee alone
        ListAdapter adapter = list.getAdapter();
        // Reusing row 0's view for row 1, and the reverse, must hide the other colour's fee field,
        // so a recycled row never shows both.
        assertEquals(View.GONE, adapter.getView(1, row(list, 0), list).findViewById(R.id.lates_fee_yellow).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, row(list, 1), list).findViewById(R.id.lates_fee_red).getVisibility());

        c.pause().stop().destroy(); // closed: a later login elsewhere no longer reaches it
        EventBus.getDefault().post(new OtherLoginEvent("您的账号已在其他设备登录"));
        // Nothing is started, so the destroyed screen no longer reacts to the event.
        assertNull(started(c.get()));
    }
}
