/*
 * Exercises the change-password screen against the test server. After signing a user up, each test
 * fills the old, new and confirm fields through submit, taps confirm, and reads the toast. login
 * then asks the server directly which password it now accepts. The first test checks a successful
 * change, which closes the screen. The second runs several malformed forms on one activity, then a
 * well-formed form with the wrong old password.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.utils.Md5Encode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResetPasswordActivityTest extends AppTestBase {

    private static final String PHONE = "13800000013";

    /**
     * Sets all three fields before each click, so every case fully overwrites the text left by the
     * previous one.
     */
    private static void submit(ResetPasswordActivity a, String old, String fresh, String confirm) {
        ((EditText) a.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) a.findViewById(R.id.newPassword)).setText(fresh);
        ((EditText) a.findViewById(R.id.confirm_newPassword)).setText(confirm);
        click(a.findViewById(R.id.confirm));
    }

    private String login(String password) {
        // Sends the MD5 digest rather than the plain password and returns the raw reply body, so
        // callers check it by substring.
        return call(i -> i.user_login(params("mobilePhone", PHONE, "password", Md5Encode.MD5(password))));
    }

    @Test
    public void changesThePasswordOfTheLoggedInUser() {
        signUp(PHONE);
        // the certification tab's password row opens it with a plain intent
        ResetPasswordActivity a = start(ResetPasswordActivity.class);
        assertEquals("修改登录密码", ((TextView) a.findViewById(R.id.page_name)).getText().toString());
        EditText fresh = a.findViewById(R.id.newPassword);
        fresh.onCreateInputConnection(new EditorInfo()).commitText("jk", 1); // typed on the keyboard: every letter goes in
        assertEquals("jk", fresh.getText().toString());
        submit(a, PASSWORD, "abc789", "abc789");
        // Success finishes the activity; waiting for that also lets the server reply land before
        // the toast is read.
        waitUntil(a::isFinishing);
        assertEquals("修改密码成功", toast());
        assertTrue(login("abc789").contains("\"code\":200"));
        assertTrue(login(PASSWORD).contains("密码错误"));
    }

    @Test
    public void formChecksAndWrongOldPassword() {
        signUp(PHONE);
        ResetPasswordActivity a = start(ResetPasswordActivity.class);
        // Each row holds old, new, confirm and the expected toast, with one bad field per row:
        // "12345" and "abc78" are five characters long, "" is empty, and "abc788" differs from
        // "abc789" in its last character only.
        String[][] cases = {
                {"12345", "abc789", "abc789", "旧密码格式不正确！"},
                {PASSWORD, "abc78", "abc789", "新密码格式不正确！"},
                {PASSWORD, "abc789", "", "确认密码格式不正确！"},
                {PASSWORD, "abc789", "abc788", "输入密码与确认密码不一致，请重新输入密码！"}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            // The toast is read right after the click with no wait.
            assertEquals(c[3], toast());
        }
        // "654321" passes every form check, so only the server's answer can reject it.
        submit(a, "654321", "abc789", "abc789");
        waitUntil(() -> "原密码错误".equals(toast()));
        // The screen stays open, and the password from signUp still logs in.
        assertFalse(a.isFinishing());
        assertTrue(login(PASSWORD).contains("\"code\":200"));
    }
}
