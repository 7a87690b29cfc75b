/*
 * Tests BankConfirmActivity and the bank status screens against LoanServer. A first card passes
 * local and server checks and opens BankCheckingActivity. A submit made before the holder's data
 * arrives is refused and can be repeated. Changing to the same card is refused with a dialog. The
 * checking, failed and success screens each route by their replies.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.view.ChangeBankDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankTest extends AppTestBase {

    private static final String PHONE = "13800000031";
    private static final String OTHER_CARD = "6217009876543210981";

    /** BankConfirmActivity opened with the flag, once it shows the holder's name and phone. */
    private BankConfirmActivity confirm(String flag) {
        // The tests use bankAuth for a first card and changebank for a change.
        BankConfirmActivity a = start(BankConfirmActivity.class, new Intent(app, BankConfirmActivity.class).putExtra("flag", flag));
        // Waits for the name and phone the server's replies fill in; submitting before then is
        // covered by submitBeforeTheHolderIsKnownCanBeRepeated.
        waitUntil(() -> a.tvName.getText().toString().equals("张三") && a.tvphone.getText().toString().equals(PHONE));
        return a;
    }

    private static void submit(BankConfirmActivity a, String card) {
        a.etBankNumber.setText(card);
        click(a.tvCommit);
    }

    private static String screen(Intent intent) {
        // Throws NullPointerException when given null, that is, when nothing was started.
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstCardIsCheckedThenOpensCheckingScreen() throws Exception {
        signUp(PHONE);
        submitRealName(PHONE, true);
        BankConfirmActivity a = confirm("bankAuth");
        submit(a, "");
        // Refused without a request: the toast is asserted with no wait.
        assertEquals("请输入银行卡号", toast());
        // Differs from CARD only in its last digit; the refusal arrives asynchronously, so the
        // test waits for its toast.
        submit(a, "6222021234567890120");
        waitUntil(() -> "银行卡号有误，请核对后重新输入".equals(toast()));
        assertEquals(null, started(a));
        submit(a, CARD);
        // peek leaves the intent queued, so started can take it next.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = started(a);
        assertEquals(BankCheckingActivity.class.getName(), screen(next));
        assertEquals("jumpbythree", next.getStringExtra("jump"));
        assertEquals("提交成功，请等待审核", toast());
    }

    @Test
    public void submitBeforeTheHolderIsKnownCanBeRepeated() {
        signUp(PHONE);
        synchronized (server) { // the identity and profile replies have not come yet
            BankConfirmActivity first = start(BankConfirmActivity.class, new Intent(app, BankConfirmActivity.class).putExtra("flag", "bankAuth"));
            submit(first, CARD);
            // Asserted at once, so the refusal needs no server round trip while the holder is
            // unknown.
            assertEquals("网络异常", toast());
            // The button stays clickable, so the user can submit again.
            assertTrue(first.tvCommit.isClickable());
            BankConfirmActivity change = start(BankConfirmActivity.class, new Intent(app, BankConfirmActivity.class).putExtra("flag", "changebank"));
            submit(change, OTHER_CARD);
            assertTrue(change.tvCommit.isClickable());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void changeCardRefusedShowsDialogThenAccepted() throws Exception {
        // certify passes the bank step with CARD, which makes CARD the current card.
        certify(PHONE, false);
        BankConfirmActivity a = confirm("changebank");
        submit(a, CARD);
        // Resubmitting the current card yields a ChangeBankDialog with the same-card message.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeBankDialog);
        assertEquals("新卡与当前银行卡相同",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_messsage)).getText().toString());
        submit(a, OTHER_CARD);
        waitUntil(a::isFinishing);
        Intent next = started(a);
        assertEquals(BankCheckingSuccessActivity.class.getName(), screen(next));
        assertEquals("银行卡更换成功", toast());
        // the new card is the one shown from now on
        BankCheckingSuccessActivity shown = start(BankCheckingSuccessActivity.class, next);
        waitUntil(() -> shown.tvBankName.getText().toString().equals("中国建设银行"));
        // The masked form keeps the last four digits: OTHER_CARD, ending 0981, shows as **0981.
        assertEquals("*******  ****** **0981", shown.tvBankNumber.getText().toString());
    }

    @Test
    public void statusScreens() throws Exception {
        signUp(PHONE);
        submitRealName(PHONE, true);
        // Submitted but not reviewed, so the bank step is still in checking.
        call(i -> i.post_bank_information(params("name", "张三", "mobileName", PHONE, "cardNumber", CARD)));
        BankCheckingActivity checking = start(BankCheckingActivity.class,
                new Intent(app, BankCheckingActivity.class).putExtra("jump", "jumpbythree"));
        waitUntil(() -> checking.notice.getVisibility() == View.VISIBLE);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), checking.tvTime.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), screen(started(checking)));

        // left before the reply: back opens MainActivity once, and the late reply starts no countdown
        Intent jump = new Intent(app, BankCheckingActivity.class).putExtra("jump", "jumpbythree");
        BankCheckingActivity left;
        synchronized (server) {
            ActivityController<BankCheckingActivity> c = Robolectric.buildActivity(BankCheckingActivity.class, jump).setup();
            left = c.get();
            // Back opens MainActivity right away, before any reply.
            click(left.findViewById(R.id.rl_back));
            assertEquals(MainActivity.class.getName(), screen(started(left)));
            c.pause().stop().destroy();
        }
        waitUntil(() -> left.tvTime.getText().toString().equals(checking.tvTime.getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(started(left));

        // Fails the bank step with a reason that the failed screen must show.
        server.review(PHONE, "bank", false, "银行卡已挂失");
        BankCheckingFailedActivity failed = start(BankCheckingFailedActivity.class);
        waitUntil(() -> failed.tvCommitReview.getText().toString().equals("银行卡已挂失"));
        click(failed.findViewById(R.id.tv_commit_picture));
        Intent retry = started(failed);
        assertEquals(BankConfirmActivity.class.getName(), screen(retry));
        assertEquals("bankAuth", retry.getStringExtra("flag"));
        // Retry opens BankConfirmActivity for a first card and closes the failed screen.
        assertTrue(failed.isFinishing());

        server.review(PHONE, "bank", true, null);
        BankCheckingSuccessActivity passed = start(BankCheckingSuccessActivity.class);
        waitUntil(() -> passed.tvBankName.getText().toString().equals("中国工商银行"));
        // CARD ends in 0128, so the mask shows **0128.
        assertEquals("*******  ****** **0128", passed.tvBankNumber.getText().toString());
        click(passed.findViewById(R.id.tv_change_bank));
        Intent change = started(passed);
        assertEquals(BankConfirmActivity.class.getName(), screen(change));
        assertEquals("changebank", change.getStringExtra("flag"));
        // Change card leaves the success screen open underneath.
        assertTrue(!passed.isFinishing());

        // From here on every call, not just this screen's, gets this body with no data field,
        // since serverAnswers repeats its last reply.
        serverAnswers("{\"code\":200}"); // a reply without data still counts down
        // Reuses the jumpbythree intent, so the countdown path applies.
        BankCheckingActivity noData = start(BankCheckingActivity.class, jump);
        waitUntil(() -> noData.notice.getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), screen(started(noData)));
    }
}
