/*
 * Tests LoanAgreeMentActivity. The agreement page loads in a WebView, a countdown starts only once
 * the page has finished loading, and the agree button becomes clickable when the countdown ends
 * and opens a signature popup. Confirming a drawn signature needs storage permission, saves
 * sign.png, creates the order and opens BorrowDetailActivity. signPopup() goes straight through
 * the page load and the countdown to the popup, and stroke() draws one line on the pad. The second
 * test checks each way the confirm step can be refused and that the button can be used again
 * afterwards.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zensalor.KuaiLeDai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanAgreeMentActivityTest extends LoanTestBase {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private LoanAgreeMentActivity open(int money) {
        return start(LoanAgreeMentActivity.class, new Intent(app, LoanAgreeMentActivity.class).putExtra("borrowmoney", money));
    }

    /** The page loads, the countdown runs out and the agree button opens the sign popup. */
    private View signPopup(LoanAgreeMentActivity a) {
        WebView web = a.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        idle();
        // Ten seconds of main-looper time is enough for the countdown started by onPageFinished to
        // run out, as the first test shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(a.findViewById(R.id.ll_agree));
        return device().getLatestPopupWindow().getContentView();
    }

    private static void stroke(View pad) {
        // Down at (20, 20), a move to (80, 50), then up: one short line, enough for the pad to
        // count as signed and hide its hint.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 50, 0));
    }

    @Test
    public void countdownThenSignatureMakesOrderAndOpensDetail() throws Exception {
        certify(PHONE, true);
        device().grantPermissions(STORAGE);
        ActivityController<LoanAgreeMentActivity> c = Robolectric.buildActivity(LoanAgreeMentActivity.class,
                new Intent(app, LoanAgreeMentActivity.class).putExtra("borrowmoney", 1000)).setup();
        LoanAgreeMentActivity a = c.get();
        View agree = a.findViewById(R.id.ll_agree);
        WebView web = a.findViewById(R.id.webView);
        assertEquals(server.url() + "h5/loan-agreement.html", shadowOf(web).getLastLoadedUrl());
        // Twenty seconds pass before the page finishes and agree is still disabled: the countdown
        // waits for onPageFinished, not for elapsed time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(agree.isClickable());

        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        idle();
        // Right after the page finishes, the counter reads 9.
        assertEquals("9", text(a, R.id.tv_count_down));
        c.pause().stop().restart().resume(); // to the background and back: the countdown goes on
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // and after a key other than back
        // After 8 more seconds agree stays disabled; 2 more make it clickable and hide the
        // counter, 10 seconds in all despite the pause and the key press.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(agree.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(agree.isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.tv_count_down).getVisibility());

        click(agree);
        View popup = device().getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.hintText).getVisibility());
        stroke(popup.findViewById(R.id.sign));
        assertEquals(View.GONE, popup.findViewById(R.id.hintText).getVisibility());
        click(popup.findViewById(R.id.ok));
        waitUntil(a::isFinishing);
        // The signature image is written under LoanAgreeMentActivity.PATH and must not be empty.
        assertTrue(new File(LoanAgreeMentActivity.PATH + "sign.png").length() > 0);
        Intent detail = started(a);
        assertEquals(BorrowDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A fresh server gives the first order id 1; the jumpfromlistitem value isfinish is what
        // BorrowDetailActivityTest uses for back to lead to MainActivity.
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("isfinish", detail.getStringExtra("jumpfromlistitem"));
    }

    @Test
    public void unsignedRefusedPermissionZeroAndServerRefusalShowToasts() throws Exception {
        certify(PHONE, true);
        LoanAgreeMentActivity a = open(1000);
        View popup = signPopup(a);
        click(popup.findViewById(R.id.ok));
        assertEquals("您没有签名~", toast());
        stroke(popup.findViewById(R.id.sign));
        // Reset clears the drawing and shows the hint again, so the next confirm counts as
        // unsigned: two unsigned toasts in all.
        click(popup.findViewById(R.id.reset));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.hintText).getVisibility());
        click(popup.findViewById(R.id.ok));
        assertEquals(2, ShadowToast.shownToastCount());

        stroke(popup.findViewById(R.id.sign));
        click(popup.findViewById(R.id.ok));
        // The denial is delivered straight to the activity for request code 300; afterwards the
        // progress dialog must be gone and confirm enabled again.
        a.onRequestPermissionsResult(300, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启权限~", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(popup.findViewById(R.id.ok).isClickable());

        device().grantPermissions(STORAGE);
        // The server refuses each amount with its own message: 0, and an amount outside 500 to
        // 2000.
        for (String[] refusal : new String[][]{{"0", "借款金额不能为0元，请重新借款"}, {"5000", "借款金额须在500元至2000元之间"}}) {
            popup = signPopup(open(Integer.parseInt(refusal[0])));
            stroke(popup.findViewById(R.id.sign));
            click(popup.findViewById(R.id.ok));
            waitUntil(() -> refusal[1].equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        View refused = signPopup(open(1000));
        // A forced failure answer to the next request must also leave confirm enabled and no
        // dialog showing.
        serverAnswers("{\"code\":500,\"message\":\"上传失败\"}");
        stroke(refused.findViewById(R.id.sign));
        click(refused.findViewById(R.id.ok));
        waitUntil(() -> refused.findViewById(R.id.ok).isClickable() && !ShadowDialog.getLatestDialog().isShowing());
    }
}
