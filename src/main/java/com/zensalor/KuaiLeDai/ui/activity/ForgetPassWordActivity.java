/*
 * Forgot-password screen that collects a phone number, a second field whose empty prompt asks for
 * an ID number, and a real name, and forces the keyboard open on entry. Both number fields get a
 * PhoneEditTextUtils text watcher. The two delete icons clear single fields, and the commit button
 * reads all three inputs and stops at the first empty one.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.utils.PhoneEditTextUtils;
import com.zensalor.KuaiLeDai.utils.ToastUtils;

public class ForgetPassWordActivity extends ToolBarActivity {

    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.et_phone_name)
    EditText etPhoneName;
    @BindView(R.id.iv_delete_name)
    ImageView ivDeleteName;
    @BindView(R.id.et_zhifubao_name)
    EditText etZhifubaoName;
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.iv_delete_edidify)
    ImageView ivDeleteEdidify;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.tv_zhifubao_name)
    TextView tvZhifubaoName;
    /**
     * Copies of the three inputs, refreshed on every commit tap.
     */
    private String etPhoneNumber;
    private String realname;
    private String zhifubao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        ButterKnife.bind(this);
        pageName.setText("忘记密码");
        etPhoneName.addTextChangedListener(new PhoneEditTextUtils(this, etPhoneName));
        etZhifubaoName.addTextChangedListener(new PhoneEditTextUtils(this, etZhifubaoName));

        showKebord();
    }

    private void showKebord() {
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE shows the soft keyboard whenever this window gains input
        // focus, not just the first time.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    @OnClick({R.id.iv_delete_name, R.id.iv_delete_edidify, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_name:
                // This icon clears the real-name field; the phone field is left as it is.
                etRealName.setText("");
                break;
            case R.id.iv_delete_edidify:
                etZhifubaoName.setText("");
                break;
            case R.id.tv_commit:
                etPhoneNumber = etPhoneName.getText().toString();
                zhifubao = etZhifubaoName.getText().toString();
                realname = etRealName.getText().toString();
                // Checks run in the order phone, second field, name, and each returns at its first
                // empty field, so only one prompt shows per tap.
                if (TextUtils.isEmpty(etPhoneNumber)) {
                    ToastUtils.showToast(this, "请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(zhifubao)) {
                    ToastUtils.showToast(this, "请输入身份证号");
                    return;
                } else if (TextUtils.isEmpty(realname)) {
                    ToastUtils.showToast(this, "请输入姓名");
                    return;
                }


        }
    }

}
