/*
 * Covers the carrier check across three screens. PhoneConfirmActivity gates its commit behind the
 * agreement checkbox and then the two fields, and opens PhoneCheckingActivity or
 * ForgetPassWordActivity. The Moxie task started from the certification tab leads to
 * PhoneCheckingActivity, which shows the server's submit time. Only when opened with jump set to
 * jumpbythree does it count down and return to MainActivity. resId() turns a drawable into the
 * resource it was created from, so icon and background changes can be compared by id.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.entity.PhoneInformationEntity;
import com.zensalor.KuaiLeDai.utils.DataFormat;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carrier job: PhoneConfirmActivity, PhoneCheckingActivity and ForgetPassWordActivity. */
public class PhoneConfirmActivityTest extends AppTestBase {

    private static final String PHONE = "13800000014";

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static int resId(android.graphics.drawable.Drawable d) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void agreementAndFieldsGateTheCheckingScreen() {
        PhoneConfirmActivity a = start(PhoneConfirmActivity.class);
        View check = a.findViewById(R.id.iv_checked_not), commit = a.findViewById(R.id.tv_commit);
        type(a, R.id.et_zhifubao_name, PHONE);
        type(a, R.id.et_service_name, "123456");
        click(commit);
        // The agreement is checked before the fields, so even with both fields filled the first
        // tap is refused.
        assertEquals("请同意协议", toast());
        click(check);
        assertEquals(R.drawable.button_checked, resId(((ImageView) check).getDrawable()));
        // Checking the box swaps both the check icon and the commit background.
        assertEquals(R.drawable.button_picture_commit, resId(commit.getBackground()));
        type(a, R.id.et_service_name, "");
        click(commit);
        assertEquals("请输入手机号和服务密码", toast());
        // With the agreement accepted but a field empty, no screen is opened.
        assertNull(started(a));
        type(a, R.id.et_service_name, "123456");
        click(commit);
        assertEquals(PhoneCheckingActivity.class.getName(), started(a).getComponent().getClassName());

        click(check);
        assertEquals(R.drawable.button_unchecked, resId(((ImageView) check).getDrawable()));
        assertEquals(R.drawable.button_picture_not_commit, resId(commit.getBackground()));
        click(commit);
        // Unchecking restores both drawables and blocks commit again.
        assertEquals("请同意协议", toast());
        assertNull(started(a));
        click(a.findViewById(R.id.tv_click_here));
        assertEquals(ForgetPassWordActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void carrierRowRunsMoxieTaskThenCheckingCountsDownToMain() {
        signUp(PHONE);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_certification));
        click(main.findViewById(R.id.ll_phone));
        assertTrue(confirmInMoxie(main).isFinishing());
        assertEquals("导入成功", toast());
        Intent next = started(main);
        assertEquals(PhoneCheckingActivity.class.getName(), next.getComponent().getClassName());
        // The jump extra is what makes PhoneCheckingActivity count down and leave; without it the
        // screen stays, as the third test shows.
        assertEquals("jumpbythree", next.getStringExtra("jump"));

        server.report(PHONE, "phone"); // the Moxie service hands the records to the loan server
        // submitTime is read through the app's own request, so the displayed value can be compared
        // after DataFormat.dataFormat.
        String submitTime = new com.google.gson.Gson().fromJson(call(i -> i.get_phone_user_information()),
                PhoneInformationEntity.class).getData().getSubmitTime();
        PhoneCheckingActivity a = start(PhoneCheckingActivity.class, next);
        waitUntil(() -> !text(a, R.id.tv_time).isEmpty());
        assertEquals(DataFormat.dataFormat(submitTime), text(a, R.id.tv_time));
        // The notice starts at 4 seconds; after 4 seconds nothing has started yet, and by 6
        // MainActivity has opened and the screen is finishing.
        assertEquals("(4秒后返回首页)", text(a, R.id.notice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.notice).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(started(a));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkingOpenedFromTheTabDoesNotLeave() {
        signUp(PHONE);
        server.report(PHONE, "phone");
        PhoneCheckingActivity a = start(PhoneCheckingActivity.class);
        waitUntil(() -> !text(a, R.id.tv_time).isEmpty());
        // Opened from the tab without the jump extra: ten seconds pass, nothing starts and the
        // notice stays hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(started(a));
        assertEquals(View.GONE, a.findViewById(R.id.notice).getVisibility());
    }

    @Test
    public void forgetServicePasswordFormChecks() {
        ForgetPassWordActivity a = start(ForgetPassWordActivity.class);
        View commit = a.findViewById(R.id.tv_commit);
        click(commit);
        // The form checks the phone number, then the ID number, then the name, with one toast per
        // tap.
        assertEquals("请输入手机号", toast());
        type(a, R.id.et_phone_name, PHONE);
        click(commit);
        assertEquals("请输入身份证号", toast());
        type(a, R.id.et_zhifubao_name, "11010119900");
        click(commit);
        assertEquals("请输入姓名", toast());
        type(a, R.id.et_real_name, "张三");
        // Each delete icon clears only its own field.
        click(a.findViewById(R.id.iv_delete_name));
        assertEquals("", text(a, R.id.et_real_name));
        click(a.findViewById(R.id.iv_delete_edidify));
        assertEquals("", text(a, R.id.et_zhifubao_name));
    }
}
