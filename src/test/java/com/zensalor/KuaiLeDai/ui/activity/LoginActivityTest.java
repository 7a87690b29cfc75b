/*
 * Tests LoginActivity's form. On success the session is stored, a LoginStatusChangeEvent is posted
 * and MainActivity opens; the form's checks and the server's refusal keep the screen open. The
 * first test subscribes this test object on the EventBus, so onLogin records the posted event.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.widget.EditText;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    private static final String PHONE = "13800000011";
    /**
     * Set by onLogin; stays null unless a login event is posted after registration.
     */
    private LoginStatusChangeEvent event;

    @Subscribe
    public void onLogin(LoginStatusChangeEvent e) {
        event = e;
    }

    /**
     * Fills both fields and taps login; the caller waits for whatever follows.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login));
        return login;
    }

    @Test
    public void loginStoresSessionPostsEventAndOpensMain() {
        signUp(PHONE);
        // Clearing the stored token and phone shows that the login itself writes them back.
        SPUtils.remove("token");
        SPUtils.remove("phonenumber");
        EventBus.getDefault().register(this);
        LoginActivity login = login(PHONE, PASSWORD);
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(PHONE, SPUtils.get("phonenumber", ""));
        // uid holds the user id the test server assigns, stored alongside the phone number.
        assertEquals("10001", SPUtils.get("uid", ""));
        assertNotNull(event);
        // the stored token is the live one: the server knows who asks
        assertTrue(call(i -> i.get_my_info()).contains("\"mobilePhone\":\"" + PHONE + "\""));
    }

    @Test
    public void formChecksAndServerRefusal() {
        login("", PASSWORD);
        assertEquals("手机号码不能为空！", toast());
        // Five characters fail the client's format check before any request is sent.
        login(PHONE, "12345");
        assertEquals("密码格式不正确！", toast());
        signUp(PHONE);
        LoginActivity login = login(PHONE, "1234567");
        waitUntil(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // After the server's refusal, the login button is enabled again.
        assertTrue(login.findViewById(R.id.login).isClickable());
    }
}
