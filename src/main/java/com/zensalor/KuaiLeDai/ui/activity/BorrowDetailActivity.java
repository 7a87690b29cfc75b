/*
 * Shows one loan's details, looked up by the "id" extra. onCreate sends query_borrow_detail with
 * that id through an InteratorIml bound to the handler. The reply is parsed and written into the
 * bound views, and the record's tag chooses the status colour, the date label and value, and which
 * extra rows appear. The "jumpfromlistitem" extra decides whether leaving opens MainActivity
 * first, and both the back row and the back key go through isfinishornot.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BorrowDetailEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.DataFormat;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BorrowDetailActivity extends ToolBarActivity {


    /**
     * Taken from the "id" extra, or "" when it is absent. It is sent as the query key and passed
     * on unchanged to LatesActivity.
     */
    String id;
    @BindView(R.id.lateFees)
    TextView lateFees;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.cycle)
    TextView cycle;
    @BindView(R.id.poundage)
    TextView poundage;
    @BindView(R.id.tag)
    TextView tvStatus;

    @BindView(R.id.submitTime)
    TextView submitTime;
    @BindView(R.id.borrowTime)
    TextView borrowTime;
    @BindView(R.id.orderNo)
    TextView orderNo;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.tv_fail_cause)
    TextView tvFailCase;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.tv_zhifubao_name)
    TextView tvZhifubaoName;
    @BindView(R.id.vw_above_lateFees)
    View vwAboveLateFees;
    @BindView(R.id.rl_fail_case)
    RelativeLayout rlFailCase;
    @BindView(R.id.vw_above_fail_cause)
    View vwAboveFailCause;
    /**
     * Holds the "jumpfromlistitem" extra, or "" when it is absent. Only the value "isfinish"
     * changes back navigation.
     */
    private String isfinish;
    @BindView(R.id.bt_latees)
    Button btLatees;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.tv_date_tag)
    TextView tvDateTag;
    @BindView(R.id.repayment_day)
    TextView repaymentDay;
    @BindView(R.id.ll_has_pay_money)
    LinearLayout llHasPayMoney;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.rl_latees)
    RelativeLayout rlLatees;//滞纳金视图

    /**
     * Constructed during activity creation, so it runs on the main thread and can update views.
     * Only what 18 is handled. A non-200 code or null data leaves the layout as inflated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 18:
                    BorrowDetailEntity borrowDetailEntity = new Gson().fromJson(message.obj.toString(), BorrowDetailEntity.class);
                    if (borrowDetailEntity.getCode() == 200) {
                        BorrowDetailEntity.DataBean dataBean = borrowDetailEntity.getData();
                        if (dataBean != null) {
                            money.setText(Utils.numFormat(dataBean.getMoney()));
                            cycle.setText(dataBean.getCycle() + "天");
                            poundage.setText(Utils.numFormat(dataBean.getPoundage()) + "元");
                            tvStatus.setText(dataBean.getTagName());
                            // submitTime is concatenated into a String for dataFormat here, while
                            // tag 0 below passes it straight to dataFormatToSecond.
                            submitTime.setText(DataFormat.dataFormat(dataBean.getSubmitTime() + ""));
                            borrowTime.setText(dataBean.getBorrowTime());
                            tvFailCase.setText(dataBean.getFail());


                            // The late-fee row is shown only for a positive fee. A fee of 0.0
                            // leaves the row as the layout defines it, while 15.0 shows it with
                            // Utils.numFormat(15.0) followed by 元.
                            if (dataBean.getLateFees() > 0.00 && rlLatees != null) {
                                rlLatees.setVisibility(View.VISIBLE);
                                lateFees.setText(Utils.numFormat(dataBean.getLateFees()) + "元");
                            }

                            orderNo.setText(dataBean.getOrderNo());
                            // The tag picks colour, date label and date value. A tag not listed
                            // keeps the layout's colour and date row.
                            switch (dataBean.getTag()) {
                                // Tags 2 and 5 are handled identically: red status, the submit
                                // date under the application-time label, and the failure-reason
                                // row revealed.
                                case 2:
                                    tvStatus.setTextColor(getResources().getColor(R.color.red_backgroud));
                                    tvDateTag.setText("申请时间：");
                                    repaymentDay.setText(DataFormat.dataFormat(dataBean.getSubmitTime() + ""));
                                    rlFailCase.setVisibility(View.VISIBLE);
                                    break;
                                // Tags 3 and 4 differ only in the label, repayment time versus
                                // renewal time. Both format repaymentTime to the second and reveal
                                // the paid-amount block.
                                case 3:
                                    tvStatus.setTextColor(getResources().getColor(R.color.repay_color));
                                    tvDateTag.setText("还款时间：");
                                    repaymentDay.setText(DataFormat.dataFormatToSecond(dataBean.getRepaymentTime()));
                                    llHasPayMoney.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    tvStatus.setTextColor(getResources().getColor(R.color.red_backgroud));
                                    tvDateTag.setText("申请时间：");
                                    repaymentDay.setText(DataFormat.dataFormat(dataBean.getSubmitTime() + ""));
                                    rlFailCase.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    tvStatus.setTextColor(getResources().getColor(R.color.repay_color));
                                    tvDateTag.setText("续借时间：");
                                    repaymentDay.setText(DataFormat.dataFormatToSecond(dataBean.getRepaymentTime()));
                                    llHasPayMoney.setVisibility(View.VISIBLE);
                                    break;
                                // The status is in the apply colour and the submit time is shown
                                // to the second, with no extra rows.
                                case 0:
                                    tvStatus.setTextColor(getResources().getColor(R.color.apply_color));
                                    tvDateTag.setText("申请时间：");
                                    repaymentDay.setText(DataFormat.dataFormatToSecond(dataBean.getSubmitTime()));
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_detail);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        pageName.setText("借款详情");
        Bundle bundle = getIntent().getExtras();
        // These checks keep id and isfinish non-null, so the map put and the equals in
        // isfinishornot never see null.
        if (bundle != null && bundle.getString("id") != null) {
            id = bundle.getString("id");
        } else {
            id = "";
        }
        if (bundle != null && bundle.getString("jumpfromlistitem") != null) {
            isfinish = bundle.getString("jumpfromlistitem");
        } else {
            isfinish = "";
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Kept local, because the reply reaches the activity only through handler.
        InteratorIml interatorIml = new InteratorIml(handler);
        interatorIml.query_borrow_detail(map);
    }


    /**
     * Sets a new back-row listener each time the activity starts, replacing the previous one.
     */
    @Override
    public void onStart() {
        super.onStart();
        rlback = findViewById(R.id.rl_back);
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isfinishornot();
            }
        });
    }


    /**
     * For "isfinish", MainActivity is started before finishing, so the user lands on the main
     * screen rather than whatever lies below. Any other value only finishes.
     */
    public void isfinishornot() {
        if (isfinish.equals("isfinish")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * The back key goes through isfinishornot and then the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isfinishornot();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Opens the late-fee screen for the loan shown here, passing the same id.
     */
    @OnClick(R.id.bt_latees)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_latees:
                Intent intent = new Intent(this, LatesActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the event message, opens LoginActivity and closes this screen; it runs on the main
     * thread because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent otherLoginEvent){
        ToastUtils.showToast(getApplicationContext(),otherLoginEvent.getMessage());
        Intent intent = new Intent(BorrowDetailActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
