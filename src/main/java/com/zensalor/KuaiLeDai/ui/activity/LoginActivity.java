/*
 * Signs a user in with phone number and password, and links to the registration and password-reset
 * screens. A tap on login checks the fields, locks the button, and sends the phone number with an
 * MD5 hash of the password through InteratorIml. The reply arrives at the handler. On success it
 * stores the token, uid and phone number, tags crash reports with the phone number, posts a
 * LoginStatusChangeEvent and moves to MainActivity. The other reply paths in the handler unlock
 * the button.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.BaseActivity;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.entity.LoginEntity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.Md5Encode;
import com.zensalor.KuaiLeDai.utils.NetworkUtil;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.password)
    EditText etPassWord;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.register)
    TextView register;
    private Unbinder unBind;
    /**
     * Bound to the thread that creates the activity; case 2 handles the login reply, and case 25
     * unlocks the button, showing a toast only when NetworkUtil finds no connection.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // A reply that does not begin with "{" is not parsed as JSON; the button is
                    // simply unlocked.
                    if (!msg.obj.toString().startsWith("{")) {
                        if (login != null) {
                            login.setClickable(true);
                        }
                        return;
                    }
                    LoginEntity loginEntity = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                    // Only code 200 stores credentials; a reply with any other code shows its
                    // message in a toast instead.
                    if (loginEntity.getCode() == 200) {
                        if (login != null) {
                            login.setClickable(true);
                        }
                        SPUtils.put("token", loginEntity.getData().getToken());
                        SPUtils.put("uid", loginEntity.getData().getUid());
                        // The phone number is stored trimmed and used as the crash report user id
                        // only while the view is still bound.
                        if (phoneNumber!=null){
                            SPUtils.put("phonenumber",phoneNumber.getText().toString().trim());
                            CrashReport.setUserId(phoneNumber.getText().toString().trim());
                        }
                        // Posted before the screen changes so subscribers learn of the new login.
                        EventBus.getDefault().post(new LoginStatusChangeEvent("登陆成功~"));
                        startActivity(MainActivity.class, true);
                    } else {
                        Toast.makeText(LoginActivity.this.getBaseContext(), "" + loginEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        if (login != null) {
                            login.setClickable(true);
                        }
                    }
                    break;
                case 25:
                    if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                        ToastUtils.showToast(getApplicationContext(), "网络异常");
                    }
                    if (login != null) {
                        login.setClickable(true);
                    }
                    break;
            }
        }
    };
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unBind = ButterKnife.bind(this);
        // Dark status bar text; released in onDestroy.
        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true);
        mImmersionBar.init();
        showKebord();
    }

    /**
     * description: 自动显示键盘
     */
    private void showKebord() {
        // Asks for the soft keyboard to show as the login screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick({R.id.login, R.id.register, R.id.forget_password, R.id.rl_back, R.id.rootView})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        Class toActivity = null;
        switch (view.getId()) {
            case R.id.login:

                // The phone field is only checked for emptiness; the password needs at least 6
                // characters, so "12345" is rejected and "123456" passes.
                if (TextUtils.isEmpty(phoneNumber.getText())) {
                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etPassWord.getText()) || etPassWord.getText().toString().length() < 6) {
                    ToastUtils.showToast(getApplicationContext(), "密码格式不正确！");
                    return;
                }

                // Locked to block repeat submissions until the handler receives a reply.
                login.setClickable(false);

                Map<String, String> map = new HashMap<String, String>();
                map.put("mobilePhone", phoneNumber.getText().toString());
                // The password goes into the map only as its MD5 hash.
                map.put("password", Md5Encode.MD5(etPassWord.getText().toString()));
                // A new InteratorIml per attempt, wired to this screen's handler.
                InteratorIml interatorIml = new InteratorIml(handler);
                interatorIml.user_login(map);

                break;
            case R.id.register:
                // Register and forgotten password open the same RegisterActivity, told apart by
                // "type" set to "1" or "2".
                toActivity = RegisterActivity.class;
                bundle.putString("type", "1");
                Intent intent = new Intent(this, toActivity);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.forget_password:
                toActivity = RegisterActivity.class;
                bundle.putString("type", "2");
                Intent intent2 = new Intent(this, toActivity);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rootView:
                // Tapping the root view hides the keyboard that showKebord opened.
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // getCurrentFocus is null when no view has focus, leaving no window token to hide the
        // keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, which is why the handler checks login and phoneNumber
        // before use.
        unBind.unbind();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
