/*
 * Checks JinErSelectActivity, which shows the fee breakdown for the borrowmoney amount as the
 * server returns it and moves on to the loan agreement. It also checks the refusals when the user
 * is not certified or the device is offline.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zensalor.KuaiLeDai.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JinErSelectActivityTest extends LoanTestBase {

    private JinErSelectActivity open() {
        return start(JinErSelectActivity.class, new Intent(app, JinErSelectActivity.class).putExtra("borrowmoney", 1000));
    }

    @Test
    public void showsTermsAndFeesThenOpensAgreementAndRates() throws Exception {
        certify(PHONE, true);
        JinErSelectActivity a = open();
        // For 1000 over 7 days, interest at 1%/day is 70.00 and management at 2%/day is 140.00, so
        // 1000 − 70 − 140 leaves 790.00 paid out.
        waitUntil(() -> text(a, R.id.real_money).equals("790.00元"));
        assertEquals("1000", text(a, R.id.tv_borrow_money));
        assertEquals("7天", text(a, R.id.cycle));
        assertEquals("(1%/天)", text(a, R.id.interest_rate));
        assertEquals("(2%/天)", text(a, R.id.management_expense));
        assertEquals("70.00元", text(a, R.id.interest_money));
        assertEquals("140.00元", text(a, R.id.management_money));
        assertEquals(CARD, text(a, R.id.bank_card));

        click(a.findViewById(R.id.next_step));
        Intent next = started(a);
        assertEquals(LoanAgreeMentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1000, next.getIntExtra("borrowmoney", 0));
        click(a.findViewById(R.id.ask));
        Intent rates = started(a);
        assertEquals(WebViewActivity.class.getName(), rates.getComponent().getClassName());
        assertEquals("feilvcheck", rates.getStringExtra("flag"));
    }

    @Test
    public void notCertifiedGetsServerMessageAndOfflineStays() throws Exception {
        signUp(PHONE);
        JinErSelectActivity a = open();
        // The layout's own text is kept so the test can show it is left untouched after the server
        // refuses.
        String layoutText = text(a, R.id.real_money);
        waitUntil(() -> "请先完善认证信息".equals(toast()));
        assertEquals(layoutText, text(a, R.id.real_money));

        // With no active network, the next-step tap stops at the network check: a toast and no new
        // screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a.findViewById(R.id.next_step));
        assertEquals("网络异常", toast());
        assertNull(started(a));
    }
}
