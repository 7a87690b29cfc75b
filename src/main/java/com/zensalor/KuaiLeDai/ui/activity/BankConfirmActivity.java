/*
 * Lets the user enter a bank card number and submits it, with the name and phone number fetched
 * from the server, either as a first bank authentication or as a card change, chosen by the "flag"
 * extra. onCreate starts two lookups through InteratorIml. Their replies arrive as Messages on the
 * handler and fill idName and mobilePhone. onViewClicked reads those fields, so a submit goes out
 * only after both replies have succeeded. The same handler processes the submit reply and decides
 * where to navigate, while an EventBus subscription sends the user to login on an OtherLoginEvent.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BankCommitInformationEntitiy;
import com.zensalor.KuaiLeDai.entity.ChangeBankEntity;
import com.zensalor.KuaiLeDai.entity.IdentityInformationEntity;
import com.zensalor.KuaiLeDai.entity.MyInfoEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.NetworkUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.ChangeBankDialog;
import com.zensalor.KuaiLeDai.view.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankConfirmActivity extends ToolBarActivity {

    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvphone;
    @BindView(R.id.et_bank_number)
    EditText etBankNumber;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    /**
     * Set from the "flag" extra in onCreate and never null afterwards. "bankAuth" sends a first
     * authentication and "changebank" a card change; any other value, including the "" default,
     * makes a commit tap do nothing after the empty-field check.
     */
    private String flag;
    /**
     * Filled only by a successful reply in handler case 6 and sent as "name"; it stays null until
     * then.
     */
    private String idName;
    private String mobilePhone;
    private InteratorIml interatorIml;
    private String etbanknumber;
    @BindView(R.id.back_btn)
    Button backBtn;

    /**
     * Created in onCreate and created again on every card-change submit; closed in cases 8 and 22,
     * in the failed-precondition branch and in onDestroy.
     */
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_confirm);
        // Paired with the unregister in onDestroy; while registered, onOtherLogin receives
        // OtherLoginEvent on the main thread.
        EventBus.getDefault().register(this);
        // Must run before any bound view is touched, such as pageName on the next line; until then
        // the @BindView fields are null.
        ButterKnife.bind(this);
        pageName.setText("银行卡认证");

        loadingDialog = LoadingDialog.createLoadingDialog(this,"加载中...");

        Bundle bundle = getIntent().getExtras();

        // Checking both the bundle and the key leaves flag non-null, so onViewClicked can call
        // equals on it without a null check.
        if (bundle != null && bundle.getString("flag") != null) {
            flag = bundle.getString("flag");
        } else {
            flag = "";
        }

        showKebord();
        // Passing the handler routes every server reply through handleMessage. The two lookups
        // below are sent together, so their replies may arrive in either order.
        interatorIml = new InteratorIml(handler);
        interatorIml.get_identity_information();
        interatorIml.get_my_info();
    }

    /**
     * Requests the soft keyboard whenever this window gains focus, so the card field can be typed
     * into at once.
     */
    private void showKebord() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Making the commit view unclickable before sending keeps a second tap from posting the same
     * card twice. The reply cases or the failed-precondition branches make it clickable again.
     * Example: flag "changebank", idName set but mobilePhone null: the dialog is closed, the view
     * is re-enabled, a network error toast is shown and nothing is sent.
     */
    @OnClick(R.id.tv_commit)
    public void onViewClicked() {

        etbanknumber = etBankNumber.getText().toString();
        if (TextUtils.isEmpty(etbanknumber)) {
            ToastUtils.showToast(this, "请输入银行卡号");
        } else {
            if (flag.equals("bankAuth")) {
                tvCommit.setClickable(false);
                Map<String, String> map = new HashMap<String, String>();
                // Submits only after the identity and profile replies have set idName and
                // mobilePhone. Until then the user sees a network error toast and may submit again.
                if (idName != null && mobilePhone != null && etBankNumber != null) {
                    map.put("name", idName);
                    map.put("mobileName", mobilePhone);
                    map.put("cardNumber", etbanknumber);
                    interatorIml.post_bank_information(map);
                } else {
                    tvCommit.setClickable(true);
                    ToastUtils.showToast(getApplicationContext(), "网络异常");
                }
            } else if (flag.equals("changebank")) {
                tvCommit.setClickable(false);
                loadingDialog = LoadingDialog.createLoadingDialog(this,"加载中...");
                Map<String, String> map = new HashMap<String, String>();

                if (idName != null && mobilePhone != null && etBankNumber != null) {
                    map.put("name", idName);
                    map.put("mobileName", mobilePhone);
                    map.put("cardNumber", etbanknumber);
                    interatorIml.post_bank_change_information(map);
                } else {
                    tvCommit.setClickable(true);
                    LoadingDialog.closeDialog(loadingDialog);
                    ToastUtils.showToast(getApplicationContext(), "网络异常");
                }
            }
        }
    }

    /**
     * Built in a field initializer, so it is tied to the Looper of the thread constructing the
     * activity, the main thread, and handleMessage may update views directly. Each case parses
     * msg.obj as JSON into one entity type, and a code of 200 counts as success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parsed as a bank submission result. On 200 it opens BankCheckingActivity with
                // jump "jumpbythree" and leaves this screen in the back stack. On any other code
                // it only shows the server message. The commit view is re-enabled either way.
                case 3: {
                    BankCommitInformationEntitiy bankCommitInformationEntitiy = new Gson().fromJson(msg.obj.toString(), BankCommitInformationEntitiy.class);
                    if (bankCommitInformationEntitiy.getCode() == 200) {
                        tvCommit.setClickable(true);
                        ToastUtils.showToast(BankConfirmActivity.this, bankCommitInformationEntitiy.getMessage());
                        Intent intent = new Intent(BankConfirmActivity.this, BankCheckingActivity.class);
                        intent.putExtra("jump", "jumpbythree");
                        startActivity(intent);
                    } else {
                        tvCommit.setClickable(true);
                        ToastUtils.showToast(BankConfirmActivity.this, bankCommitInformationEntitiy.getMessage());
                    }
                    break;
                }
                case 8: {
                    // Closes the loading dialog whatever the code. On 200 it stores and shows the
                    // phone number that onViewClicked requires.
                    MyInfoEntity myInfoEntity = new Gson().fromJson(msg.obj.toString(), MyInfoEntity.class);
                    LoadingDialog.closeDialog(loadingDialog);
                    if (myInfoEntity.getCode() == 200) {
                        MyInfoEntity.DataBean dataBean = myInfoEntity.getData();
                        mobilePhone = dataBean.getMobilePhone();
                        if (mobilePhone != null && tvphone != null) {
                            tvphone.setText(mobilePhone);
                        }
                    }
                    break;
                }
                case 6: {
                    // On 200 it stores idName for onViewClicked. A non-200 reply leaves idName
                    // null, so every later commit takes the network error branch.
                    IdentityInformationEntity identityInformationEntity = new Gson().fromJson(msg.obj.toString(), IdentityInformationEntity.class);
                    if (identityInformationEntity.getCode() == 200) {
                        IdentityInformationEntity.DataBean dataBean = identityInformationEntity.getData();
                        idName = dataBean.getIdName();
                        if (idName != null && tvName != null) {
                            tvName.setText(idName);
                        }
                    }
                    break;
                }
                // On 200 it opens BankCheckingSuccessActivity with "changsuccess" and finishes
                // this screen. On 500 it shows the server message in a ChangeBankDialog and keeps
                // the user here.
                case 22: {
                    LoadingDialog.closeDialog(loadingDialog);
                    ChangeBankEntity changeBankEntity = new Gson().fromJson(msg.obj.toString(), ChangeBankEntity.class);
                    if (changeBankEntity.getCode() == 200) {
                        tvCommit.setClickable(true);
                        ToastUtils.showToast(BankConfirmActivity.this, changeBankEntity.getMessage());
                        Intent intent = new Intent(BankConfirmActivity.this, BankCheckingSuccessActivity.class);
                        intent.putExtra("changsuccess", "bankchangesuccess");
                        startActivity(intent);
                        finish();
                    } else if (changeBankEntity.getCode() == 500) {
                        tvCommit.setClickable(true);
                        ChangeBankDialog unauthorizedDialog = new ChangeBankDialog(BankConfirmActivity.this, changeBankEntity.getMessage());
                        unauthorizedDialog.show();
                    }
                    break;
                }
                // Acts only when the device reports no connection: it re-enables the commit view
                // and shows a network error toast.
                case 25:
                    if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    } else {
                        tvCommit.setClickable(true);
                        ToastUtils.showToast(getApplicationContext(), "网络异常");
                    }
                    break;
            }
        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent otherLoginEvent){
        ToastUtils.showToast(getApplicationContext(),otherLoginEvent.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }
    }
}
