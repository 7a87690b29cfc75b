/*
 * Checks where each of the six certification-tab rows leads as one account moves through four
 * states: unverified, in review, failed and approved. openTab builds MainActivity through
 * Robolectric and taps the tab. rowsOpen resumes the same controller and waits for the real-name
 * status text. It then clicks the rows in ROWS order, taking each started intent and checking it
 * against the class at the same index of screens. Server state is changed first, and rowsOpen is
 * called afterwards.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.moxie.client.manager.MoxieStandInActivity;
import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.ui.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class CertificationFragmentTest extends AppTestBase {

    private static final String PHONE = "13800000051";
    /**
     * The order here is the order of the screens arguments given to rowsOpen, index by index.
     */
    private static final int[] ROWS = {R.id.ll_realname, R.id.ll_contacts, R.id.ll_bank, R.id.ll_phone, R.id.ll_alipay,
            R.id.ll_reset_password};

    /**
     * Kept across calls so rowsOpen can pause and resume the same activity rather than start a new
     * one.
     */
    private ActivityController<MainActivity> main;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.tab_certification));
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** Back on the tab (statuses fetched again, real-name row showing status): each row opens its screen. */
    private Intent[] rowsOpen(String status, Class<?>... screens) {
        MainActivity a = main.pause().resume().get();
        // Only the real-name text is waited on; the other rows are clicked once it shows the
        // expected status.
        waitUntil(() -> text(R.id.tv_realname_status).equals(status));
        Intent[] opened = new Intent[ROWS.length];
        for (int row = 0; row < ROWS.length; row++) {
            click(a.findViewById(ROWS[row]));
            // Each row's intent is taken before the next click, so every intent belongs to its own
            // row.
            opened[row] = started(a);
            // screens needs at least ROWS.length classes, or indexing throws.
            assertEquals(screens[row].getName(), opened[row].getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void withoutLoginEveryRowOpensLogin() {
        openTab();
        Class<?> l = LoginActivity.class;
        // Without login, all six rows go to LoginActivity and the real-name status reads 未认证.
        rowsOpen("未认证", l, l, l, l, l, l);
    }

    @Test
    public void rowsRouteByStatus() throws Exception {
        signUp(PHONE);
        openTab();
        // Before anything is submitted, the phone and Alipay rows both go to MoxieStandInActivity.
        Intent[] none = rowsOpen("未认证", RealNameInformationCheckActivity.class, ContactsActivity.class,
                BankConfirmActivity.class, MoxieStandInActivity.class, MoxieStandInActivity.class, ResetPasswordActivity.class);
        // Index 2 is the bank row, which carries the flag "bankAuth".
        assertEquals("bankAuth", none[2].getStringExtra("flag"));

        // These four submissions put real name, bank, phone and Alipay under review.
        submitRealName(PHONE, false);
        call(i -> i.post_bank_information(params("name", "张三", "mobileName", PHONE, "cardNumber", CARD)));
        server.report(PHONE, "phone");
        server.report(PHONE, "alipay");
        rowsOpen("认证中", RealNameCheckingActivity.class, ContactsActivity.class, BankCheckingActivity.class,
                PhoneCheckingActivity.class, AlipayCheckingActivity.class, ResetPasswordActivity.class);
        assertEquals("认证中", text(R.id.tv_alipay_status));

        for (String item : new String[]{"realName", "bank", "phone", "alipay"}) {
            // Rejects each item with the same reason.
            server.review(PHONE, item, false, "资料不符");
        }
        // A failed phone check goes back to PhoneConfirmActivity. The contacts and password rows
        // lead to the same screen in every state.
        rowsOpen("认证失败", RealNameCheckFailedActivity.class, ContactsActivity.class, BankCheckingFailedActivity.class,
                PhoneConfirmActivity.class, AlipayCheckFailedActivity.class, ResetPasswordActivity.class);

        for (String item : new String[]{"realName", "bank", "phone", "alipay"}) {
            server.review(PHONE, item, true, null);
        }
        // Two emergency contacts make the contacts row read 已填写.
        call(i -> i.emergency_contanct_post("[{\"name\":\"李四\",\"mobilePhone\":\"13900000001\",\"relationship\":\"爸爸\"},"
                + "{\"name\":\"王五\",\"mobilePhone\":\"13900000002\",\"relationship\":\"朋友\"}]"));
        // Once approved, the phone and Alipay rows open the same checking screens as during
        // review.
        rowsOpen("已认证", RealNameCheckSuccessActivity.class, ContactsActivity.class, BankCheckingSuccessActivity.class,
                PhoneCheckingActivity.class, AlipayCheckingActivity.class, ResetPasswordActivity.class);
        assertEquals("已填写", text(R.id.tv_contacts_status));
        assertEquals("已认证", text(R.id.tv_bank_status));
    }
}
