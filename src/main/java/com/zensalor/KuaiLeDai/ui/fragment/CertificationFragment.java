/*
 * Keeps five check statuses in fields and shows them as row texts, so a tap can pick a screen
 * without a new request. refresh reloads them through get_my_info and handler on each onResume and
 * on each LoginStatusChangeEvent. They reset to 0 when no token is stored, when the reply is not a
 * success, or when an OtherLoginEvent arrives. onViewClicked sends logged-out users to
 * LoginActivity; otherwise byStatus maps the tapped row's status to an activity, and phone or
 * Alipay with nothing submitted start a Moxie task instead. The EventBus registration lasts from
 * onCreate to onDestroy, and the view binding from onCreateView to onDestroyView.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.entity.MyInfoEntity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.ui.activity.AlipayCheckFailedActivity;
import com.zensalor.KuaiLeDai.ui.activity.AlipayCheckingActivity;
import com.zensalor.KuaiLeDai.ui.activity.BankCheckingActivity;
import com.zensalor.KuaiLeDai.ui.activity.BankCheckingFailedActivity;
import com.zensalor.KuaiLeDai.ui.activity.BankCheckingSuccessActivity;
import com.zensalor.KuaiLeDai.ui.activity.BankConfirmActivity;
import com.zensalor.KuaiLeDai.ui.activity.ContactsActivity;
import com.zensalor.KuaiLeDai.ui.activity.LoginActivity;
import com.zensalor.KuaiLeDai.ui.activity.MyMoxieCallBack;
import com.zensalor.KuaiLeDai.ui.activity.PhoneCheckingActivity;
import com.zensalor.KuaiLeDai.ui.activity.PhoneConfirmActivity;
import com.zensalor.KuaiLeDai.ui.activity.RealNameCheckFailedActivity;
import com.zensalor.KuaiLeDai.ui.activity.RealNameCheckSuccessActivity;
import com.zensalor.KuaiLeDai.ui.activity.RealNameCheckingActivity;
import com.zensalor.KuaiLeDai.ui.activity.RealNameInformationCheckActivity;
import com.zensalor.KuaiLeDai.ui.activity.ResetPasswordActivity;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.view.LoadingDialog;
import com.google.gson.Gson;
import com.moxie.client.manager.MoxieSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认证: one row per check (real name, contacts, bank card, carrier, Alipay) showing the status
 * get_my_info reports, and a row for changing the password. A tap goes to the screen for that
 * status (0 none, 1 checking, 2 passed, 3 failed); without a login, to LoginActivity.
 */
public class CertificationFragment extends Fragment {

    /**
     * Bound in onCreateView and set to null by unbind in onDestroyView. handler and showStatus
     * test tvRealnameStatus for null to know whether the view exists.
     */
    @BindView(R.id.tv_realname_status)
    TextView tvRealnameStatus;
    @BindView(R.id.tv_contacts_status)
    TextView tvContactsStatus;
    @BindView(R.id.tv_bank_status)
    TextView tvBankStatus;
    @BindView(R.id.tv_phone_status)
    TextView tvPhoneStatus;
    @BindView(R.id.tv_alipay_status)
    TextView tvAlipayStatus;
    Unbinder mUnbinder;

    /**
     * Created in onCreateView around handler, so every get_my_info reply comes back to that
     * handler.
     */
    private InteratorIml mInteratorIml;
    /**
     * Gates taps. refresh sets it from whether a token is stored, each reply overwrites it, and
     * onOtherLogin clears it.
     */
    private boolean hasLogin = false;
    /**
     * The last statuses shown. onViewClicked routes by them, and values outside 1..3 count as
     * none.
     */
    private int realNameStatus, contactsStatus, bankStatus, phoneStatus, alipayStatus;
    /** Shown while a Moxie task runs; MyMoxieCallBack closes it on success, onResume otherwise. */
    private Dialog loadingDialog;

    /**
     * Registering in onCreate instead of onCreateView means events still arrive while the view is
     * gone, which is why showStatus checks for a null view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certification, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mInteratorIml = new InteratorIml(handler);
        return view;
    }

    /**
     * Runs on each return to the fragment, for example from a check screen or a Moxie task, so a
     * changed status is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadingDialog.closeDialog(loadingDialog);
        refresh();
    }

    /** Asks for the statuses when a token is stored; without one every row shows none. */
    private void refresh() {
        // A missing or empty token counts as logged out, and no request is sent.
        hasLogin = !TextUtils.isEmpty((String) SPUtils.get("token", ""));
        if (hasLogin) {
            mInteratorIml.get_my_info();
        } else {
            showStatus(0, 0, 0, 0, 0);
        }
    }

    /**
     * Reloads after a login or logout, so the rows and hasLogin match the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(LoginStatusChangeEvent event) {
        refresh();
    }

    /** The token was refused: rows lead to LoginActivity until the next login. No request here,
     * as it would be refused again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        hasLogin = false;
        showStatus(0, 0, 0, 0, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 8 is handled. A null view means onDestroyView already ran, so the reply is
            // dropped.
            if (msg.what != 8 || tvRealnameStatus == null) {
                return;
            }
            MyInfoEntity entity = new Gson().fromJson(msg.obj.toString(), MyInfoEntity.class);
            // A code other than 200, or a missing data block, counts as logged out, so the next
            // tap goes to LoginActivity.
            hasLogin = entity.getCode() == 200 && entity.getData() != null;
            if (hasLogin) {
                MyInfoEntity.DataBean data = entity.getData();
                showStatus(data.getRealNameStatus(), data.getContactsStatus(), data.getBankStatus(),
                        data.getPhoneStatus(), data.getAlipayStatus());
            } else {
                showStatus(0, 0, 0, 0, 0);
            }
        }
    };

    /**
     * The fields are stored before the view check, so routing stays correct even when no view
     * exists to update.
     */
    private void showStatus(int realName, int contacts, int bank, int phone, int alipay) {
        realNameStatus = realName;
        contactsStatus = contacts;
        bankStatus = bank;
        phoneStatus = phone;
        alipayStatus = alipay;
        if (tvRealnameStatus == null) {
            return;
        }
        tvRealnameStatus.setText(statusText(realName));
        // Contacts show only filled or not: any nonzero status reads as filled.
        tvContactsStatus.setText(contacts == 0 ? "未填写" : "已填写");
        tvBankStatus.setText(statusText(bank));
        tvPhoneStatus.setText(statusText(phone));
        tvAlipayStatus.setText(statusText(alipay));
    }

    /**
     * Example: 2 gives the passed text, while 0, negative values and values above 3 all give the
     * default text.
     */
    private static String statusText(int status) {
        switch (status) {
            case 1:
                return "认证中";
            case 2:
                return "已认证";
            case 3:
                return "认证失败";
            default:
                return "未认证";
        }
    }

    /** The screen for a status: screens[0] for none (or an unknown value), 1 checking, 2 passed, 3 failed. */
    private static Class<?> byStatus(int status, Class<?>... screens) {
        // Example: status 5 gives screens[0], and status 3 gives screens[3]. Callers must pass
        // exactly four screens so that index 3 exists.
        return screens[status >= 1 && status <= 3 ? status : 0];
    }

    /**
     * Routes by the stored statuses, so a change on the server only takes effect after the next
     * refresh.
     */
    @OnClick({R.id.ll_realname, R.id.ll_contacts, R.id.ll_bank, R.id.ll_phone, R.id.ll_alipay, R.id.ll_reset_password})
    public void onViewClicked(View view) {
        if (!hasLogin) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        Class<?> screen = null;
        switch (view.getId()) {
            case R.id.ll_realname:
                screen = byStatus(realNameStatus, RealNameInformationCheckActivity.class, RealNameCheckingActivity.class,
                        RealNameCheckSuccessActivity.class, RealNameCheckFailedActivity.class);
                break;
            case R.id.ll_contacts:
                screen = ContactsActivity.class;
                break;
            case R.id.ll_bank:
                screen = byStatus(bankStatus, BankConfirmActivity.class, BankCheckingActivity.class,
                        BankCheckingSuccessActivity.class, BankCheckingFailedActivity.class);
                break;
            case R.id.ll_phone:
                // null at index 0 marks "nothing submitted" and starts the Moxie carrier task.
                // Checking and passed share PhoneCheckingActivity, and failed goes back to
                // PhoneConfirmActivity.
                screen = byStatus(phoneStatus, null, PhoneCheckingActivity.class,
                        PhoneCheckingActivity.class, PhoneConfirmActivity.class);
                if (screen == null) {
                    startMoxie("carrier", "operatorauthconfirm");
                    return;
                }
                break;
            case R.id.ll_alipay:
                // Same pattern as phone: with nothing submitted, the Moxie Alipay task starts
                // instead of an activity.
                screen = byStatus(alipayStatus, null, AlipayCheckingActivity.class,
                        AlipayCheckingActivity.class, AlipayCheckFailedActivity.class);
                if (screen == null) {
                    startMoxie("alipay", "alipayconfirm");
                    return;
                }
                break;
            case R.id.ll_reset_password:
                screen = ResetPasswordActivity.class;
                break;
        }
        // screen is non-null here, because every bound id sets it and both null cases return
        // above.
        Intent intent = new Intent(getActivity(), screen);
        if (screen == BankConfirmActivity.class) {
            // BankConfirmActivity submits a first card only with this flag.
            intent.putExtra("flag", "bankAuth");
        }
        startActivity(intent);
    }

    /** Nothing submitted yet: the Moxie task; a finished one opens the checking screen of the flag. */
    private void startMoxie(String taskType, String flag) {
        loadingDialog = LoadingDialog.createLoadingDialog(getActivity(), "加载中...");
        // taskType chooses the Moxie task, and the dialog is handed to MyMoxieCallBack to close.
        MoxieSDK.start(getActivity(), taskType, new MyMoxieCallBack(getActivity(), flag, loadingDialog));
    }

    /**
     * unbind sets the bound views to null, which is what handler and showStatus check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Ends the registration made in onCreate, so the bus stops holding this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
