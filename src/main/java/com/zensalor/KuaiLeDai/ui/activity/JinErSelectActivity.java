/*
 * Shows the loan terms for the amount chosen on the previous screen. On creation it displays the
 * amount and starts a rate query, and the handler fills in the card number, daily rates, cycle and
 * resulting fees when the reply has code 200. The next-step button passes the same amount to
 * LoanAgreeMentActivity only while a network connection exists, and the help button opens
 * WebViewActivity. An OtherLoginEvent sends the user back to LoginActivity.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BorrowRateEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.NetworkUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.utils.Utils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JinErSelectActivity extends ToolBarActivity {

    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.next_step)
    Button nextStep;
    @BindView(R.id.tv_borrow_money)
    TextView tvBorrowMoney;
    @BindView(R.id.bank_card)
    TextView bankCardText;
    @BindView(R.id.management_expense)
    TextView managementExpenseText;
    @BindView(R.id.interest_rate)
    TextView interestRateText;
    @BindView(R.id.cycle)
    TextView cycleText;
    @BindView(R.id.interest_money)
    TextView interestMoneyText;
    @BindView(R.id.management_money)
    TextView managementMoneyText;
    @BindView(R.id.real_money)
    TextView realMoney;

    /**
     * Amount from the previous screen, or 0 if the extra is missing; it is both displayed and used
     * as the base of every fee.
     */
    private int borrowmoney;

    /**
     * Loan length in days from the rate reply, used as the multiplier for both fees.
     */
    private int mCycle;

    /**
     * Daily rates from the reply, applied as plain multipliers: a rate of 0.001 on 1000 over 7
     * days gives 7.
     */
    private double mManagement;
    private double mInterest;

    private int mMaxMoney;
    private int mMinMoney;
    private int mSelectMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jin_er_select);
        // Paired with the unregister in onDestroy so that onOtherLogin receives events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            borrowmoney = bundle.getInt("borrowmoney");
        }
        tvBorrowMoney.setText("" + borrowmoney);
        pageName.setText(getResources().getString(R.string.borrow_information));
        // The query starts at once; its reply arrives through handler, whose field initializer ran
        // before onCreate.
        interator = new InteratorIml(handler);
        interator.borrow_info_query();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.next_step, R.id.ask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next_step:
                // Navigation is gated on connectivity, and this screen is not finished, so the
                // user can come back to it.
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    Intent intent = new Intent(JinErSelectActivity.this, LoanAgreeMentActivity.class);
                    intent.putExtra("borrowmoney", borrowmoney);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "网络异常");
                }
                break;
            case R.id.ask:
                Intent intent = new Intent(JinErSelectActivity.this, WebViewActivity.class);
                intent.putExtra("flag", "feilvcheck");
                startActivity(intent);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    BorrowRateEntity entity_get = new Gson().fromJson(msg.obj.toString(), BorrowRateEntity.class);
                    // A non-200 code only shows the server message, leaving every fee field as the
                    // layout set it.
                    if (entity_get.getCode() == 200) {
                        BorrowRateEntity.DataBean dataBean = entity_get.getData();
                        mCycle = dataBean.getCycle();
                        mInterest = dataBean.getInterestRate();
                        mManagement = dataBean.getManagementExpense();
                        mMinMoney = dataBean.getMinMoney();
                        mMaxMoney = dataBean.getMaxMoney();
                        bankCardText.setText(String.valueOf(dataBean.getBankCardNumber()));
                        // The rate is formatted with Utils.doubleFormat and shown inside
                        // parentheses with a per-day percent suffix.
                        interestRateText.setText("(" + Utils.doubleFormat(mInterest) + "%/天)");
                        managementExpenseText.setText("(" + Utils.doubleFormat(dataBean.getManagementExpense()) + "%/天)");
                        // Both fees are cycle × daily rate × amount, and the paid-out sum is the
                        // amount minus both. For 1000 over 7 days with rates 0.001 and 0.002, that
                        // gives 7 interest, 14 management and 979 received.
                        double interstFee = mCycle * mInterest * borrowmoney;
                        double manageFee = mCycle * mManagement * borrowmoney;
                        String realFee = Utils.numFormat(borrowmoney - interstFee - manageFee);
                        cycleText.setText(mCycle + "天");
                        interestMoneyText.setText(Utils.numFormat(interstFee) + "元");
                        managementMoneyText.setText(Utils.numFormat(manageFee) + "元");
                        realMoney.setText(realFee + "元");
                    } else {
                        ToastUtils.showToast(getApplicationContext(), entity_get.getMessage());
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
        // Matches the registration in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
