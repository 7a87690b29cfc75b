/*
 * Logs a user in, opens MainActivity and checks that each tab shows exactly its own fragment. It
 * also checks that, for an uncertified user, the home borrow button opens a dialog whose confirm
 * leads to the certification tab.
 */
package com.zensalor.KuaiLeDai.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.ui.fragment.CertificationFragment;
import com.zensalor.KuaiLeDai.ui.fragment.HomeFragment;
import com.zensalor.KuaiLeDai.ui.fragment.MiddleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsShowTheirPagesAndHomeJumpsToCertification() {
        signUp("13800000001");
        MainActivity main = start(MainActivity.class);
        assertEquals(HomeFragment.class, shown(main));
        click(main.findViewById(R.id.tab_order));
        assertEquals(MiddleFragment.class, shown(main));
        click(main.findViewById(R.id.tab_certification));
        assertEquals(CertificationFragment.class, shown(main));
        click(main.findViewById(R.id.tab_home));
        assertEquals(HomeFragment.class, shown(main));

        // not certified: the borrow button's dialog leads to the certification tab
        TextView credits = (TextView) main.findViewById(R.id.tv_credits);
        // Waits for the home reply to replace the layout's 0 with 2000, so the borrow button acts
        // on the server's data.
        waitUntil(() -> "2000".equals(credits.getText().toString()));
        click(main.findViewById(R.id.borrow_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先完善认证信息", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Confirming both closes the dialog and switches tabs, with no click on the tab bar.
        click(dialog.findViewById(R.id.tv_sure));
        assertFalse(dialog.isShowing());
        assertEquals(CertificationFragment.class, shown(main));
    }

    /** The one tab page the user sees. */
    private static Class<?> shown(MainActivity main) {
        Class<?> shown = null;
        // getFragments lists every added page, hidden ones too, so visibility picks the current
        // one.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                // Fails if a second fragment is visible; the method returns null when none is.
                assertNull(shown);
                shown = page.getClass();
            }
        }
        return shown;
    }
}
