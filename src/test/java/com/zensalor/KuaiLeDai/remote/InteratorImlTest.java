/*
 * Checks two ways a request from BankCheckingActivity can fail: a token replaced by a later login
 * closes the screen and opens LoginActivity with a toast, while an unreachable server only shows a
 * toast.
 */
package com.zensalor.KuaiLeDai.remote;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.ui.activity.BankCheckingActivity;
import com.zensalor.KuaiLeDai.ui.activity.LoginActivity;
import com.zensalor.KuaiLeDai.utils.Md5Encode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class InteratorImlTest extends AppTestBase {

    private static final String PHONE = "13800000001";

    @Test
    public void loginOnAnotherDeviceSendsTheOpenScreenToLogin() {
        signUp(PHONE);
        // call stores nothing, so the app keeps the token from signUp, which this newer login has
        // replaced.
        call(i -> i.user_login(params("mobilePhone", PHONE, "password", Md5Encode.MD5(PASSWORD)))); // the other device
        BankCheckingActivity screen = start(BankCheckingActivity.class);
        waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录，请重新登录", toast());
    }

    @Test
    public void unreachableServerShowsRequestFailed() {
        signUp(PHONE);
        // Stopped after signUp, so only the screen's own requests fail to connect.
        server.stop();
        BankCheckingActivity screen = start(BankCheckingActivity.class);
        waitUntil(() -> "请求失败".equals(toast()));
        assertFalse(screen.isFinishing());
        assertNull(started(screen));
    }
}
