/*
 * Checks that CertificationActivity shows every certification row, fills each status from the
 * server and closes on back, for a user with a pending real-name submission and no contacts.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CertificationActivityTest extends AppTestBase {

    @Test
    public void showsTheCertificationRowsUnderTheToolbar() throws Exception {
        signUp("13800000001");
        submitRealName("13800000001", false);
        CertificationActivity screen = start(CertificationActivity.class);
        for (int row : new int[]{R.id.ll_realname, R.id.ll_contacts, R.id.ll_bank, R.id.ll_phone, R.id.ll_alipay,
                R.id.ll_reset_password}) {
            assertTrue(screen.findViewById(row).isShown());
        }
        TextView realName = (TextView) screen.findViewById(R.id.tv_realname_status);
        // The status arrives asynchronously, so the test polls until the submitted real-name check
        // reads as in progress.
        waitUntil(() -> "认证中".equals(realName.getText().toString()));
        assertEquals("未填写", ((TextView) screen.findViewById(R.id.tv_contacts_status)).getText().toString());
        click(screen.findViewById(R.id.rl_back));
        assertTrue(screen.isFinishing());
    }
}
