/*
 * Checks the orders tab for a user with one pending order. The pager's first page lists that order
 * as 申请中, and the second page shows the empty repay message. The left and right headers switch the
 * page and swap the red and gray text colours. Tapping the order opens BorrowDetailActivity with
 * its id. Detaching and reattaching the fragment rebuilds a pager that still has two pages. PHONE,
 * order, row and text come from LoanTestBase.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.ui.activity.BorrowDetailActivity;
import com.zensalor.KuaiLeDai.ui.activity.LoanTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MiddleFragmentTest extends LoanTestBase {

    private static int colour(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void ordersTabShowsBothListsAndSwitchesTabs() throws Exception {
        certify(PHONE, true);
        // The returned order id is what the detail intent must carry later.
        String id = order(1000, 0);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_order));
        ViewPager pager = main.findViewById(R.id.viewPager);
        // This relies on the pager having built both pages and holding them as children in page
        // order.
        View borrowPage = pager.getChildAt(0), repayPage = pager.getChildAt(1);
        ListView borrowList = borrowPage.findViewById(R.id.listView);
        // A single condition waits for both lists' replies.
        waitUntil(() -> borrowList.getAdapter().getCount() == 1 && repayPage.findViewById(R.id.nullData_layout).isShown());
        assertEquals("申请中", text(row(borrowList, 0), R.id.icon_state));
        assertEquals("暂无还款记录", text(repayPage, R.id.tv_borrow_or_repay));
        // On the tab, the container of the back button is hidden.
        assertEquals(View.GONE, ((View) borrowPage.findViewById(R.id.rl_back).getParent()).getVisibility());

        int red = main.getResources().getColor(R.color.red_backgroud), gray = main.getResources().getColor(R.color.gray_text);
        click(main.findViewById(R.id.ll_right));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, colour(main, R.id.tab_right));
        assertEquals(gray, colour(main, R.id.tab_left));
        click(main.findViewById(R.id.ll_left));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(red, colour(main, R.id.tab_left));
        assertEquals(gray, colour(main, R.id.tab_right));

        // Clicks position 0 with a null view, so the item listener must work from the position
        // alone.
        borrowList.performItemClick(null, 0, 0);
        // The detail start is awaited rather than read at once.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = started(main);
        assertEquals(BorrowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));

        // its view made again: still the two lists
        FragmentManager fm = main.getSupportFragmentManager();
        // The fragment is found by type, not by index among the activity's fragments.
        MiddleFragment orders = (MiddleFragment) fm.getFragments().stream().filter(f -> f instanceof MiddleFragment).findFirst().get();
        // Detaching destroys the fragment's view, and attaching builds it again; commitNow applies
        // both at once, so the new pager can be read right after.
        fm.beginTransaction().detach(orders).commitNow();
        fm.beginTransaction().attach(orders).commitNow();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
