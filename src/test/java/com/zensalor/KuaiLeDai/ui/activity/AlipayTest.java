package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.moxie.client.manager.MoxieCallBackData;
import com.moxie.client.manager.MoxieContext;
import com.moxie.client.manager.MoxieStandInActivity;
import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlipayTest extends AppTestBase {

    private static final String PHONE = "13800000041";

    /**
     * Both the row and the failed screen's retry must open the checking screen with jump set to
     * jumpbythree.
     */
    private static void assertChecking(Intent intent) {
        assertEquals(AlipayCheckingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("jumpbythree", intent.getStringExtra("jump"));
    }

    @Test
    public void alipayRowRunsMoxieTaskThenCheckingScreen() throws Exception {
        signUp(PHONE);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_certification));
        click(main.findViewById(R.id.ll_alipay));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        MoxieStandInActivity page = confirmInMoxie(main);
        assertTrue(page.isFinishing());
        // The loading dialog from the row click is closed once the Moxie page finishes.
        assertFalse(loading.isShowing());
        Intent next = started(main);
        assertChecking(next);

        server.report(PHONE, "alipay"); // the Moxie service hands the records to the loan server
        AlipayCheckingActivity checking = start(AlipayCheckingActivity.class, next);
        waitUntil(() -> checking.notice.getVisibility() == View.VISIBLE);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), checking.tvTime.getText().toString());
        // 3.5 s of looper time lets the countdown run until it starts MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), started(checking).getComponent().getClassName());

        // left before the reply comes: the late reply starts no countdown
        AlipayCheckingActivity left;
        // Holding the server's monitor keeps its reply back, so this screen is set up and
        // destroyed before the reply can reach it.
        synchronized (server) {
            ActivityController<AlipayCheckingActivity> c = Robolectric.buildActivity(AlipayCheckingActivity.class, next).setup();
            left = c.get();
            c.pause().stop().destroy();
        }
        // The late reply still fills tvTime; matching the first screen's date shows it has been
        // handled.
        waitUntil(() -> left.tvTime.getText().toString().equals(checking.tvTime.getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(started(left));
    }

    @Test
    public void failedScreenRetriesAndHandlersRouteByCode() throws Exception {
        signUp(PHONE);
        server.report(PHONE, "alipay");
        server.review(PHONE, "alipay", false, "支付宝账户异常");
        AlipayCheckFailedActivity failed = start(AlipayCheckFailedActivity.class);
        // The reason passed to review is what the failed screen must show.
        waitUntil(() -> failed.tvCommitReview.getText().toString().equals("支付宝账户异常"));
        click(failed.findViewById(R.id.tv_commit_picture));
        confirmInMoxie(failed);
        assertChecking(started(failed));

        Constructor<MoxieContext> made = MoxieContext.class.getDeclaredConstructor(MoxieStandInActivity.class);
        made.setAccessible(true);
        MoxieStandInActivity page = start(MoxieStandInActivity.class);
        MoxieContext sdk = made.newInstance(page);
        MyMoxieCallBack alipay = new MyMoxieCallBack(failed, "alipayconfirm", null);
        assertFalse(alipay.callback(sdk, new MoxieCallBackData(0, "alipay", true, "")));
        assertEquals("导入失败", toast());
        // A failure code with a message appends that message in parentheses to the toast.
        assertFalse(alipay.callback(sdk, new MoxieCallBackData(-4, "alipay", true, "密码错误")));
        assertEquals("导入失败(密码错误)", toast());
        // Failures neither close the Moxie page nor open another screen.
        assertFalse(page.isFinishing());
        assertEquals(null, started(failed));
        // e-mail results only toast
        assertTrue(new MyMoxieAlipay(failed, "alipayconfirm").callback(sdk, new MoxieCallBackData(1, "email", true, "")));
        assertEquals("邮箱导入成功", toast());
        assertEquals(null, started(failed));
    }
}
