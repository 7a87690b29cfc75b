/*
 * Runs one screen that either registers a new account or resets a forgotten password, depending on
 * the "type" extra that initData reads into mType. Four text watchers keep one flag per input
 * field and re-evaluate the submit button after every edit; onViewClicked validates the input and
 * starts remote calls through the inherited interator. Replies come back as Messages to the single
 * handler, which parses JSON with Gson and updates the UI: a 60-second resend countdown, automatic
 * login after a successful registration, or closing the screen after a reset. The handler
 * therefore owns all state changes that follow a request, including turning the submit button back
 * on.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.LoginEntity;
import com.zensalor.KuaiLeDai.entity.SendVerifyCodeEntity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.Md5Encode;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.utils.ValidateUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends ToolBarActivity {

    private static final String TAG = "RegisterActivity";

    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.confirm_code)
    EditText etVcode;
    @BindView(R.id.password)
    EditText etPassword;
    @BindView(R.id.send_code)
    TextView btnSendVcode;
    @BindView(R.id.register)
    Button btnRegister;
    @BindView(R.id.password_confirm)
    EditText etPasswordConfirm;
    @BindView(R.id.agreementLayout)
    LinearLayout agreementLayout;

    /**
     * One flag per input field, each set by that field's text watcher; the submit button is
     * enabled only while all four are true.
     */
    private boolean isPhone;
    private boolean isVerifyCode;
    private boolean isPassword;
    private boolean isConfirmPassword;

    @BindView(R.id.protocol)
    TextView protocol;

    private InputMethodManager inputMethodManager;

    /**
     * Message id for the resend countdown ticks; the handler's other cases (2 to 5) deal with
     * replies to remote calls.
     */
    private static final int SEND_CODE = 1;

    /**
     * Seconds left before a verification code can be requested again; the handler counts it down
     * to 0 and then resets it to 60.
     */
    private int second_count = 60;

    /**
     * Last check before submitting; nothing on this screen sets it to false.
     */
    private boolean isAgree = true;
    /**
     * "1" selects registration and any other value selects password reset; it is also sent as the
     * "type" of the verification-code request.
     */
    private String mType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        // Asks for the soft keyboard to be shown with the window; onPause hides it again through
        // hideSoftInput.
        showKebord();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initListener();

        // The handler is passed in so that results of the remote calls arrive as Messages in
        // handleMessage below.
        interator = new InteratorIml(handler);
    }


    private void showKebord() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initListener() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so any 11 characters enable the send-code
                // button; the real format check happens in onViewClicked.
                if (etPhoneNumber.getText().toString().length() == 11) {
                    isPhone = true;
                    btnSendVcode.setEnabled(true);
                } else {
                    isPhone = false;
                    btnSendVcode.setEnabled(false);
                }
                BtnRegisterIsEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etVcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etVcode.getText())) {
                    isVerifyCode = false;
                } else {
                    isVerifyCode = true;
                }
                BtnRegisterIsEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etPassword.getText())) {
                    isPassword = false;
                } else {
                    isPassword = true;
                }
                BtnRegisterIsEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etPasswordConfirm.getText())) {
                    isConfirmPassword = false;
                } else {
                    isConfirmPassword = true;
                }
                BtnRegisterIsEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // A missing or empty "type" extra falls back to "1", so the screen opens in registration
        // mode by default.
        mType = TextUtils.isEmpty(getIntent().getStringExtra("type")) ? "1" : getIntent().getStringExtra("type");
        if (TextUtils.equals("1", mType)) {
            pageName.setText("注册");
            btnRegister.setText("注册");
            etPhoneNumber.setHint(getString(R.string.register_phone_edit_hint));
        } else {
            pageName.setText("忘记密码");
            btnRegister.setText("重置");
            etPhoneNumber.setHint(getString(R.string.reset_password_phone_edit_hint));
            // Hides the agreement link in reset mode; isAgree is still checked on submit in both
            // modes.
            agreementLayout.setVisibility(View.GONE);
        }
    }


    private void BtnRegisterIsEnable() {
        // Each flag only means the field is non-empty (or 11 characters long for the phone), so
        // enabling the button does not mean the input is valid.
        if (isPhone && isVerifyCode && isPassword && isConfirmPassword) {
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setEnabled(false);
        }
    }


    @OnClick({R.id.send_code, R.id.register, R.id.protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_code:
                // The phone number is trimmed before it is checked and sent; the register path
                // below uses the untrimmed text.
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(getApplicationContext(), "手机号码不能为空！");
                    return;
                }
                if (!ValidateUtil.isMobileOrPhone(phoneNumber)) {
                    ToastUtils.showToast(getApplicationContext(), "请输入有效的手机号码！");
                    return;
                }

                Map<String, String> map = new HashMap<>();
                map.put("mobilePhone", phoneNumber);
                // The same mType is sent with the code request, so the request matches the current
                // mode.
                map.put("type", mType);
                interator.send_verify_code(map);
                break;
            case R.id.register:
                if (TextUtils.isEmpty(etPhoneNumber.getText())) {
                    Toast.makeText(RegisterActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Checks run in order and the first failure shows a toast and leaves the switch,
                // so only one error is reported per tap. Example: a 3-character code stops here,
                // before the password rules are checked.
                if (TextUtils.isEmpty(etVcode.getText()) || etVcode.getText().toString().length() < 4) {
                    Toast.makeText(RegisterActivity.this, "验证码不合法！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(etPassword.getText()) || etPassword.getText().toString().length() < 6) {
                    Toast.makeText(RegisterActivity.this, "密码格式不正确！", Toast.LENGTH_SHORT).show();
                    break;

                }
                if (TextUtils.isEmpty(etPasswordConfirm.getText()) || etPasswordConfirm.getText().toString().length() < 6) {
                    Toast.makeText(RegisterActivity.this, "重复密码格式不正确！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both passwords already have at least 6 characters at this point, so this
                // compares only their exact text.
                if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "输入密码与确认密码不一致，请重新输入密码！", Toast.LENGTH_SHORT).show();
                    break;
                }

                //判断手机号码是否有效,如果不是有效手机号码，给出提示
                if (!ValidateUtil.isMobileOrPhone(etPhoneNumber.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                //判断用户是否勾选了用户协议
                if (!isAgree) {
                    Toast.makeText(RegisterActivity.this, "请先同意《用户注册协议》！", Toast.LENGTH_SHORT).show();
                    break;
                }

                Map<String, String> params = new HashMap<>();
                params.put("mobilePhone", etPhoneNumber.getText().toString());
                // The password is hashed with Md5Encode before it is sent; the case 3 login below
                // hashes it the same way, so both requests send the same value.
                params.put("password", Md5Encode.MD5("" + etPassword.getText().toString()));
                params.put("verifiyCode", "" + etVcode.getText().toString());
                if (mType.equals("1")) {
                    interator.user_register(params);
                } else {
                    interator.user_forget_password(params);
                }
                // Disabled so the request cannot be sent twice; the handler turns it back on in
                // cases 2 and 5, and in case 3 only when the code is 500.
                btnRegister.setEnabled(false);
                break;
            case R.id.protocol:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("flag", "userlicenseagreement");
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles both the countdown ticks and the parsed replies to remote calls; each reply case
     * expects msg.obj to be a JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_CODE:
                    // Example: the first tick arrives at once and shows "59秒后重发" (59 seconds to
                    // resend). When a tick brings the count from 1 to 0 it shows 0 and schedules
                    // one more tick, and that tick resets the count to 60 and unlocks the phone
                    // field and button, so the lock lasts about 60 seconds.
                    if (second_count > 0) {
                        second_count--;
                        btnSendVcode.setText(second_count + "秒后重发");
                        btnSendVcode.setTextColor(getResources().getColor(R.color.gray_text));
                        handler.sendEmptyMessageDelayed(SEND_CODE, 1000);
                    } else {
                        second_count = 60;
                        btnSendVcode.setText("发送验证码");
                        btnSendVcode.setTextColor(getResources().getColor(R.color.blue));
                        etPhoneNumber.setEnabled(true);
                        btnSendVcode.setEnabled(true);
                    }
                    break;
                // On code 200, token and uid are saved with SPUtils, a LoginStatusChangeEvent
                // announces "registered and logged in", the phone text is saved and MainActivity
                // is started. Any other code only shows the server's message.
                case 2:
                    btnRegister.setEnabled(true);
                    LoginEntity login = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                    if (login.getCode() == 200) {
                        SPUtils.put("token", login.getData().getToken());
                        SPUtils.put("uid", login.getData().getUid());
                        EventBus.getDefault().post(new LoginStatusChangeEvent("注册并登录成功~"));
                        if (etPhoneNumber != null) {
                            SPUtils.put("phonenumber", etPhoneNumber.getText());
                        }
                        startActivity(MainActivity.class, true);
                    } else {
                        Toast.makeText(getBaseContext(), "" + login.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Only codes 500 and 200 are handled; with any other code the submit button stays
                // disabled.
                case 3:
                    LoginEntity entity = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                    if (entity.getCode() == 500) {
                        btnRegister.setEnabled(true);
                        ToastUtils.showToast(getApplicationContext(), entity.getMessage());
                    }
                    if (entity.getCode() == 200) {
                        ToastUtils.showToast(getApplicationContext(), entity.getMessage());
                        Map<String, String> params = new HashMap<>();
                        params.put("mobilePhone", etPhoneNumber.getText().toString());
                        params.put("password", Md5Encode.MD5(etPassword.getText().toString()));
                        // Logs in with the same phone number and hashed password, handing over
                        // this same handler, so a successful login then follows the case 2 path.
                        InteratorIml interator = new InteratorIml(handler);
                        interator.user_login(params);
                    }
                    break;
                // Code 500 only shows the message. Any other code also locks the phone field and
                // send button and starts the countdown with a delay of 0; exceptions inside the
                // block are printed and dropped.
                case 4:
                    SendVerifyCodeEntity sendVerifyCodeEntity = new Gson().fromJson(msg.obj.toString(), SendVerifyCodeEntity.class);
                    try {
                        if (sendVerifyCodeEntity.getCode() == 500) {
                            ToastUtils.showToast(getApplicationContext(), sendVerifyCodeEntity.getMessage());
                        } else {
                            ToastUtils.showToast(getApplicationContext(), sendVerifyCodeEntity.getMessage());
                            etPhoneNumber.setEnabled(false);
                            btnSendVcode.setEnabled(false);
                            // Sent with no delay so the first tick, showing 59, appears right
                            // after the reply.
                            handler.sendEmptyMessageDelayed(SEND_CODE, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // On code 200 the screen closes after showing the message; otherwise the message
                // is shown and the re-enabled button allows another attempt.
                case 5:
                    btnRegister.setEnabled(true);
                    LoginEntity loginEntity = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                    if (loginEntity.getCode() == 200) {
                        ToastUtils.showToast(getApplicationContext(), loginEntity.getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), loginEntity.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so the loop stops with the activity and no tick touches
        // its views after it is gone.
        handler.removeMessages(SEND_CODE);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Uses the focused view's window token; when nothing has focus, or the input service was not
     * obtained, nothing is hidden.
     */
    private void hideSoftInput() {
        if (inputMethodManager != null) {
            View v = getCurrentFocus();
            if (v == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
