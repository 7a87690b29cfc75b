/*
 * Collects a phone number and a service password for carrier verification, behind an agreement
 * checkbox. Each tap on the checkbox flips check and swaps both the checkbox image and the commit
 * button background. Commit requires check to be true and both fields to be non-empty; otherwise
 * it shows a toast. On success it opens PhoneCheckingActivity with no extras, so that screen never
 * starts its countdown, and a separate link opens ForgetPassWordActivity.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.utils.EditTextUtils;
import com.zensalor.KuaiLeDai.utils.PhoneEditTextUtils;

public class PhoneConfirmActivity extends ToolBarActivity {
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.et_zhifubao_name)
    EditText etZhifubaoName;
    @BindView(R.id.et_service_name)
    EditText etServiceName;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.iv_checked_not)
    ImageView ivCheckedNot;
    @BindView(R.id.tv_click_here)
    TextView tvClickHere;
    /**
     * Agreement state. It starts false, so commit is refused until the checkbox has been tapped
     * once.
     */
    boolean check = false;
    private String etname;
    private String etpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_confirm);
        ButterKnife.bind(this);
        pageName.setText("运营商认证");
        // Each field gets its own text watcher bound to that field.
        etZhifubaoName.addTextChangedListener(new PhoneEditTextUtils(this, etZhifubaoName));
        etServiceName.addTextChangedListener(new EditTextUtils(this, etServiceName));

    }


    @OnClick({R.id.iv_checked_not, R.id.tv_click_here, R.id.tv_commit, R.id.tv_user_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_checked_not:
                if (check) {
                    // Both branches flip check the same way and differ only in which images they
                    // show for the new state.
                    check = check ? false : true;
                    ivCheckedNot.setImageResource(R.drawable.button_unchecked);
                    tvCommit.setBackgroundResource(R.drawable.button_picture_not_commit);
                } else {
                    check = check ? false : true;
                    ivCheckedNot.setImageResource(R.drawable.button_checked);
                    tvCommit.setBackgroundResource(R.drawable.button_picture_commit);
                }
                break;

            case R.id.tv_click_here:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;

            case R.id.tv_commit:
                if (check) {
                    etname = etZhifubaoName.getText().toString();
                    etpassword = etServiceName.getText().toString();
                    // TextUtils.isEmpty treats null and "" alike, so input made only of whitespace
                    // still counts as filled.
                    if (!TextUtils.isEmpty(etname) && !TextUtils.isEmpty(etpassword)) {
                        // The entered values are kept only in etname and etpassword; this Intent
                        // carries neither of them.
                        startActivity(new Intent(this, PhoneCheckingActivity.class));
                    } else {
                        Toast.makeText(this, "请输入手机号和服务密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请同意协议", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

}
