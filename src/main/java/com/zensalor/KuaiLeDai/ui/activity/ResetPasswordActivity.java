/*
 * Changes the login password. Three fields accept only ASCII letters and digits; they are checked
 * when confirm is pressed, and the old and new values are then sent as MD5 digests through
 * InteratorIml. The request object is built around this activity's handler, whose message 17
 * carries the JSON reply. Code 200 shows a success toast and closes the screen; any other code
 * shows the server's message. The keyboard is forced open on entry and hidden in onPause.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.ResetPasswordEntity;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.Md5Encode;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 重设密码
 */

public class ResetPasswordActivity extends ToolBarActivity {

    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.oldPassword)
    EditText oldPassword;
    @BindView(R.id.newPassword)
    EditText newPassword;
    @BindView(R.id.confirm_newPassword)
    EditText confirmNewPassword;
    @BindView(R.id.confirm)
    Button confirm;
    /**
     * Runs on the main thread and parses msg.obj as JSON; only message 17 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    ResetPasswordEntity passwordEntity = new Gson().fromJson(msg.obj.toString(), ResetPasswordEntity.class);
                    if (passwordEntity.getCode() == 200) {
                        Toast.makeText(ResetPasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ResetPasswordActivity.this, passwordEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        pageName.setText("修改登录密码");
        //输入密码只能输入数字和字母
        oldPassword.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        // The same letters-and-digits set applies to all three fields, so each one can only hold
        // characters from it.
        newPassword.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        confirmNewPassword.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        showKebord();
    }

    /**
     * 打开键盘
     */
    private void showKebord() {
        // ALWAYS_VISIBLE asks the window to show the soft keyboard when it gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick(R.id.confirm)
    public void onViewClicked() {
        // Checks run in order and stop at the first failure; for example, new "abc123" and confirm
        // "abc124" pass all three length checks but fail the match check.
        if (TextUtils.isEmpty(oldPassword.getText()) || oldPassword.getText().toString().length() < 6) {
            Toast.makeText(ResetPasswordActivity.this, "旧密码格式不正确！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassword.getText()) || newPassword.getText().toString().length() < 6) {
            Toast.makeText(ResetPasswordActivity.this, "新密码格式不正确！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmNewPassword.getText()) || confirmNewPassword.getText().toString().length() < 6) {
            Toast.makeText(ResetPasswordActivity.this, "确认密码格式不正确！", Toast.LENGTH_SHORT).show();
        } else if (!confirmNewPassword.getText().toString().equals(newPassword.getText().toString())){
            Toast.makeText(ResetPasswordActivity.this, "输入密码与确认密码不一致，请重新输入密码！", Toast.LENGTH_SHORT).show();
        }else {
            // Only the old and new values are sent, each as its MD5 digest; the confirm field is
            // used only for the match check.
            Map<String, String> params = new HashMap<>();
            params.put("oldPassword", Md5Encode.MD5(oldPassword.getText().toString()));
            params.put("newPassword", Md5Encode.MD5(newPassword.getText().toString()));
            // A new request object is made on each valid click, and every reply goes to the same
            // handler.
            InteratorIml interatorIml = new InteratorIml(handler);
            interatorIml.user_password_update(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Hides the keyboard from the focused view's window so it does not stay open over the next
        // screen.
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
