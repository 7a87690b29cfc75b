/*
 * Tests RegisterActivity in both modes that the "type" extra selects. In sign-up ("1") it sends an
 * SMS code, locks resending for 60 seconds, then registers, stores the phone, opens MainActivity
 * and leaves the user logged in. In password reset ("2") it finishes once the new password is set.
 * Local form checks toast right after the click, while server answers arrive asynchronously and
 * are waited for. Codes are read back from the test server with lastCode, and results are
 * confirmed through the app's API via call.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.utils.Md5Encode;
import com.zensalor.KuaiLeDai.utils.SPUtils;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    private static final String PHONE = "13800000012";

    /** RegisterActivity as LoginActivity opens it: type "1" register, "2" forgot password. */
    private RegisterActivity open(String type) {
        return start(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("type", type));
    }

    /**
     * All four fields are written each time, so a case never inherits a value from the one before
     * it.
     */
    private static void fill(RegisterActivity a, String phone, String code, String password, String confirm) {
        ((EditText) a.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.confirm_code)).setText(code);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((EditText) a.findViewById(R.id.password_confirm)).setText(confirm);
    }

    private static String text(RegisterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks for a code and waits for the server's answer. */
    private static void sendCode(RegisterActivity a, String answer) {
        click(a.findViewById(R.id.send_code));
        waitUntil(() -> answer.equals(toast()));
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() {
        RegisterActivity a = open("1");
        assertEquals("注册", text(a, R.id.page_name));
        fill(a, PHONE, "", "", "");
        sendCode(a, "验证码已发送");
        View send = a.findViewById(R.id.send_code);
        // Right after sending, the button reads 59 s and both it and the phone field are disabled.
        assertEquals("59秒后重发", text(a, R.id.send_code));
        assertFalse(send.isEnabled() || a.findViewById(R.id.phone_number).isEnabled());
        // After 58 more seconds it is still counting. Three more (61 in all) and the countdown has
        // ended, and both controls are enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertTrue(text(a, R.id.send_code).endsWith("秒后重发") && !send.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("发送验证码", text(a, R.id.send_code));
        assertTrue(send.isEnabled() && a.findViewById(R.id.phone_number).isEnabled());

        // lastCode gives the code the server most recently sent to this phone.
        fill(a, PHONE, server.lastCode(PHONE), PASSWORD, PASSWORD);
        click(a.findViewById(R.id.register));
        waitUntil(a::isFinishing);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // The phone is stored under the SPUtils key "phonenumber" after a successful register.
        assertEquals(PHONE, SPUtils.get("phonenumber", ""));
        // get_my_info answering with this phone shows the register left the app logged in.
        assertTrue(call(i -> i.get_my_info()).contains("\"mobilePhone\":\"" + PHONE + "\""));
    }

    @Test
    public void formChecksRefusalsAndLicence() {
        RegisterActivity a = open("1");
        // Each row holds phone, code, password, confirm and the expected toast, and each breaks
        // one rule. Examples are an empty phone, a 3-digit code, a 5-character password or a
        // mismatched confirm.
        String[][] cases = {
                {"", "1234", PASSWORD, PASSWORD, "手机号码不能为空！"},
                {PHONE, "123", PASSWORD, PASSWORD, "验证码不合法！"},
                {PHONE, "1234", "12345", PASSWORD, "密码格式不正确！"},
                {PHONE, "1234", PASSWORD, "12345", "重复密码格式不正确！"},
                {PHONE, "1234", PASSWORD, "654321", "输入密码与确认密码不一致，请重新输入密码！"},
                {"12345678901", "1234", PASSWORD, PASSWORD, "请输入有效的手机号码！"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            click(a.findViewById(R.id.register));
            assertEquals(c[4], toast());
        }
        // The send button checks the phone the same way. A null lastCode shows the invalid number
        // never reached the server.
        fill(a, "", "", "", "");
        click(a.findViewById(R.id.send_code));
        assertEquals("手机号码不能为空！", toast());
        fill(a, "12345678901", "", "", "");
        click(a.findViewById(R.id.send_code));
        assertEquals("请输入有效的手机号码！", toast());
        assertEquals(null, server.lastCode("12345678901"));

        // a wrong code and a registered phone: the server's message, no countdown
        fill(a, PHONE, "1234", PASSWORD, PASSWORD);
        click(a.findViewById(R.id.register));
        waitUntil(() -> "验证码错误".equals(toast()));
        // Once the number is registered, the server refuses to send it a code, and the button
        // keeps its label with no countdown.
        signUp(PHONE);
        sendCode(a, "该手机号已注册，请直接登录");
        assertEquals("发送验证码", text(a, R.id.send_code));
        assertFalse(a.isFinishing());

        // The licence link opens WebViewActivity with the flag userlicenseagreement.
        click(a.findViewById(R.id.protocol));
        Intent web = started(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("userlicenseagreement", web.getStringExtra("flag"));
    }

    @Test
    public void forgotPasswordSetsTheNewPassword() {
        signUp(PHONE);
        // Reset mode relabels the page and the button and hides the agreement row.
        RegisterActivity a = open("2");
        assertEquals("忘记密码", text(a, R.id.page_name));
        assertEquals("重置", text(a, R.id.register));
        assertEquals(View.GONE, a.findViewById(R.id.agreementLayout).getVisibility());
        fill(a, PHONE, "", "", "");
        sendCode(a, "验证码已发送");
        fill(a, PHONE, server.lastCode(PHONE), "654321", "654321");
        click(a.findViewById(R.id.register));
        waitUntil(a::isFinishing);
        assertEquals("密码重置成功，请重新登录", toast());
        // Logging in with the MD5 of the new password returns code 200, which shows the server
        // stored it.
        assertTrue(call(i -> i.user_login(params("mobilePhone", PHONE, "password", Md5Encode.MD5("654321"))))
                .contains("\"code\":200"));
    }
}
