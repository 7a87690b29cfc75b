/*
 * Shows one order's repayment details and runs its repay-or-renew payment. onCreate reads the
 * order id from the intent and requests the details through InteratorIml, which is built with
 * handler; handler parses each JSON reply from msg.obj and branches on msg.what. Case 20 fills the
 * detail views, case 19 opens the payment-choice popup, and case 17 starts the chosen channel: the
 * Alipay SDK, a bank SDK whose answer arrives on mHandler, a WebPayActivity page or an external
 * URI intent. Clicks set the shared fields repaymentType and payType, which later requests and
 * toasts read, so the choice on the main screen comes before the commit tap and the popup option
 * comes before the payment request. For the web and URI channels a stored KEY_PAY_BACK flag marks
 * the trip out; on return, onResume reloads the details, and that reply shows a success or failure
 * dialog and clears the flag.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.auth.AuthActivity;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.AliRepaymentEntity;
import com.zensalor.KuaiLeDai.entity.BankRepaymentEntity;
import com.zensalor.KuaiLeDai.entity.LoginEntity;
import com.zensalor.KuaiLeDai.entity.ReBorrowInformationEntity;
import com.zensalor.KuaiLeDai.entity.RepayDetailsEntity;
import com.zensalor.KuaiLeDai.entity.WebPayEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.entity.event.RepaySuccessEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.BankPayutils.BaseHelper;
import com.zensalor.KuaiLeDai.utils.BankPayutils.MobileSecurePayer;
import com.zensalor.KuaiLeDai.utils.BankPayutils.PayOrder;
import com.zensalor.KuaiLeDai.utils.DataFormat;
import com.zensalor.KuaiLeDai.utils.MyAlipayController;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.AlipayFailedDialog;
import com.zensalor.KuaiLeDai.view.LoadingDialog;
import com.zensalor.KuaiLeDai.view.PayResultDialog;
import com.zensalor.KuaiLeDai.view.RepayOrReborrowDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//还款详情
public class RepayDetalisActivity extends ToolBarActivity {
    /**
     * Preference key for a boolean flag that is set after the user is sent to a web or URI payer;
     * onResume and case 20 read it, and case 20 and onDestroy remove it.
     */
    public static final String KEY_PAY_BACK = "is_pay_back";
    @BindView(R.id.page_name)
    TextView pageName;
    private Intent intent;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.vw_above_lateFees)
    View vwAboveLateFees;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.iv_replay_picture)
    ImageView ivReplayPicture;
    @BindView(R.id.rl_repay)
    RelativeLayout rlRepay;
    @BindView(R.id.iv_renew_picture)
    ImageView ivRenewPicture;
    @BindView(R.id.rl_reborrow)
    RelativeLayout rlReborrow;
    @BindView(R.id.textView6)
    TextView textView6;
    @BindView(R.id.repayment_day)
    TextView repaymentDay;
    @BindView(R.id.ll_repay_details)
    LinearLayout llRepayDetails;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName; // 银行名称
    @BindView(R.id.tv_zhifubao_name)
    TextView tvZhifubaoName;
    @BindView(R.id.tv_replay_money)
    TextView tvReplayMoney;// 还款金额
    @BindView(R.id.tv_renew_dollars)
    TextView tvRenewDollars;// 续借金额
    @BindView(R.id.tv_renew_delaying_details)
    TextView tvRenewDelayingDetails; // 续借费用详情
    @BindView(R.id.rl_overdue)
    RelativeLayout rlOverdue;
    @BindView(R.id.rl_lateFees)
    RelativeLayout rlLateFees;

    @BindView(R.id.tv_pay_or_reborrow_borrowTime)
    TextView tvPayOrReborrowBorrowTime;
    @BindView(R.id.tv_pay_or_reborrow_poundage)
    TextView tvPayOrReborrowPoundage;// 服务费
    @BindView(R.id.iv_lates)
    ImageView ivLates;// 逾期费率
    @BindView(R.id.tv_pay_or_reborrow_overdue)
    TextView tvPayOrReborrowOverdue;// 逾期天数
    @BindView(R.id.ll_lateFees)
    LinearLayout llLateFees;
    @BindView(R.id.tv_pay_or_reborrow_lateFees)
    TextView tvPayOrReborrowLateFees;// 逾期费用
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_reborrow)
    TextView tvReborrow;
    @BindView(R.id.orderNo)
    TextView tvorderNo;
    @BindView(R.id.money)
    TextView tvmoney;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    private String orderNo;
    private double money;
    private int overdue;
    private double poundage;
    private TextView mTvRepayment;
    private double lateFees;
    private double repayMoney;
    private double reborrowMoney;
    private String tagName;
    private long releaseTime;
    private String id;
    /**
     * 1 means repay and 2 means renew, as the pending and failure toasts show; it is set by
     * tapping rl_repay or rl_reborrow and sent as the type parameter of both the options request
     * and the payment request.
     */
    private int repaymentType = 2;// 选择还款类型 还款和续借
    private String bankCardNumber;
    private String fourbankCardNumber;
    private String commitTime;
    private List<RepayDetailsEntity.DataBean.RepaymentsBean> mRepayments;
    private RepayDetailsEntity.DataBean.RepaymentsBean repaymentsBean;
    private RepayOrReborrowDialog payDialog;
    private String bankName;
    private InteratorIml interatorIml;
    private Dialog loadingDialog;
    /**
     * Channel taken from the tapped popup option's type, and case 17 picks its branch from it: 2
     * is Alipay, 1 is the bank SDK, above 200 is a web page and 101 to 200 is an external URI; for
     * example 250 opens WebPayActivity and 150 parses a URI.
     */
    private int payType = 1;// 支付方式
    private String data;
    private String repaytime;
    private int type = 2;

    /**
     * Created as a field on the main thread, so its callbacks run there and may touch views
     * directly; msg.what values without a case fall through with no effect.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Payment reply. mTvRepayment is made clickable again first because reqRepayment
                // turned it off before posting; the rest depends on payType, which still holds the
                // option tapped for this request.
                case 17:// 还款支付
                    mTvRepayment.setClickable(true);
                    if (payType == 2) {
                        AliRepaymentEntity aliRepaymentEntity = new Gson().fromJson(msg.obj.toString(), AliRepaymentEntity.class);
                        // On code 200 the data string is the signed order and is passed as-is to
                        // the Alipay SDK wrapper; the callback chooses the outcome from its result
                        // string.
                        if (aliRepaymentEntity.getCode() == 200) {
                            data = aliRepaymentEntity.getData();// 签名
                            final MyAlipayController controller = MyAlipayController.getInstance();
                            controller.pay(RepayDetalisActivity.this, data, new MyAlipayController.OnAlipayCompleteListener() {
                                @Override
                                public void onComplete(boolean isNeedAsynServer,
                                                       String resultCode,
                                                       String result) {
                                    // Only result 9000 is treated as done: the popup closes, a
                                    // RepaySuccessEvent goes to EventBus subscribers,
                                    // BorrowDetailActivity opens with this id and the isfinish
                                    // marker, and this screen finishes.
                                    if ("9000".equals(result)) {
                                        tvCommit.setClickable(true);
                                        if (payDialog != null) {
                                            payDialog.dismiss();
                                        }
                                        // 跳转借款详情
                                        Intent intent = new Intent(RepayDetalisActivity.this, BorrowDetailActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("jumpfromlistitem", "isfinish");
                                        EventBus.getDefault().post(new RepaySuccessEvent());
                                        startActivity(intent);
                                        finish();
                                    } else if ("8000".equals(result)) {
                                        if (payDialog != null) {
                                            payDialog.dismiss();
                                        }
                                        tvCommit.setClickable(true);
                                        if (repaymentType == 2) {
                                            Toast.makeText(RepayDetalisActivity.this, "等待续借", Toast.LENGTH_SHORT).show();
                                        } else if (repaymentType == 1) {
                                            Toast.makeText(RepayDetalisActivity.this, "等待还款", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (payDialog != null) {
                                            payDialog.dismiss();
                                        }
                                        tvCommit.setClickable(true);
                                        if (repaymentType == 2) {
                                            Toast.makeText(RepayDetalisActivity.this, "续借失败", Toast.LENGTH_SHORT).show();
                                        } else if (repaymentType == 1) {
                                            Toast.makeText(RepayDetalisActivity.this, "还款失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        } else if (aliRepaymentEntity.getCode() == 501) {
                            new AlipayFailedDialog(RepayDetalisActivity.this, aliRepaymentEntity.getMessage(), "").show();
                        } else {
                            ToastUtils.showToast(RepayDetalisActivity.this, aliRepaymentEntity.getMessage());
                            tvCommit.setClickable(true);
                        }
                    } else if (payType == 1) {
                        try {
                            BankRepaymentEntity bankRepaymentEntity = new Gson().fromJson(msg.obj.toString(), BankRepaymentEntity.class);
                            if (bankRepaymentEntity.getCode() == 200) {
                                tvCommit.setClickable(true);
                                BankRepaymentEntity.DataBean data = bankRepaymentEntity.getData();
                                busi_partner = data.getBusi_partner();
                                acct_name = data.getAcct_name();
                                card_no = data.getCard_no();
                                dt_order = data.getDt_order();
                                id_no = data.getId_no();
                                id_type = data.getId_type();
                                money_order = data.getMoney_order();
                                no_order = data.getNo_order();
                                notify_url = data.getNotify_url();
                                oid_partner = data.getOid_partner();
                                risk_item = data.getRisk_item();
                                sign = data.getSign();
                                sign_type = data.getSign_type();
                                user_id = data.getUser_id();
                                String content4Pay = BaseHelper.toJSONString(constructPreCardPayOrder());
                                MobileSecurePayer msp = new MobileSecurePayer();
                                boolean bRet = msp.payAuth(content4Pay, mHandler, 1, RepayDetalisActivity.this, false);
                                Log.i(AuthActivity.class.getSimpleName(), String.valueOf(bRet));
                            } else if (bankRepaymentEntity.getCode() == 500) {
                                tvCommit.setClickable(true);
                                ToastUtils.showToast(RepayDetalisActivity.this, bankRepaymentEntity.getMessage());
                            } else {
                                tvCommit.setClickable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (payType > 200) {
                        try {
                            WebPayEntity payEntity = new Gson().fromJson(msg.obj.toString(), WebPayEntity.class);
                            if (payEntity.getCode() == 200) {
                                String payUrl = payEntity.getData().getUrl();
                                Intent intent = new Intent(RepayDetalisActivity.this, WebPayActivity.class);
                                intent.putExtra("url", payUrl);
                                startActivity(intent);
                                SPUtils.put(KEY_PAY_BACK, true);
                            } else {
                                ToastUtils.showToast(getApplicationContext(), payEntity.getMessage());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    } else if (payType > 100) {
                        // The url is parsed as an intent URI; adding CATEGORY_BROWSABLE and
                        // clearing the component limits it to activities that accept links, as a
                        // browser would, instead of a component named in the URI. A code other
                        // than 200 does nothing here.
                        try {
                            LoginEntity entity = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                            if (entity.getCode() == 200) {
                                Intent intent = Intent.parseUri(entity.getData().getUrl(), Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                startActivity(intent);
                                SPUtils.put(KEY_PAY_BACK, true);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Options reply: tvCommit, which turned itself off when tapped, is enabled again.
                // On 200 the popup is built from the listed options, repaymentType and payMoney
                // and shown centred over tv_commit; mTvRepayment is fetched from the popup here,
                // so reqRepayment and case 17 can only use it after this runs.
                case 19:
                    tvCommit.setClickable(true);
                    ReBorrowInformationEntity reBorrowInformationEntity = new Gson().fromJson(msg.obj.toString(), ReBorrowInformationEntity.class);
                    if (reBorrowInformationEntity.getCode() == 200) {
                        ReBorrowInformationEntity.DataBean data = reBorrowInformationEntity.getData();
                        List<ReBorrowInformationEntity.DataBean.RepaymentsBean> repayments = data.getRepayments();
                        double payMoney = data.getPayMoney();
                        /** 弹出支付弹窗*/
                        payDialog = new RepayOrReborrowDialog(RepayDetalisActivity.this, onClickListener, repayments, repaymentType, payMoney);
                        mTvRepayment = payDialog.getContentView().findViewById(R.id.tv_repayment);
                        payDialog.showAtLocation((View) findViewById(R.id.tv_commit), Gravity.CENTER, 0, 0);
                    }
                    break;
                // Details reply. The flag is read before the branches and removed in finally, even
                // when parsing throws, so this one reply uses it up.
                case 20:
                    try {
                        RepayDetailsEntity repayDetailsEntity = new Gson().fromJson(msg.obj.toString(), RepayDetailsEntity.class);
                        LoadingDialog.closeDialog(loadingDialog);
                        if (repayDetailsEntity.getCode() == 200) {
                            RepayDetailsEntity.DataBean data = repayDetailsEntity.getData();
                            Boolean isPayBack = (Boolean) SPUtils.get(KEY_PAY_BACK, false);
                            // Tag 1 fills the fields and views, and if the user is back from an
                            // external payer the failure dialog follows, because the order still
                            // has this tag. Any other tag shows only the success dialog, and only
                            // after such a return.
                            if (data.getTag() == 1) {
                                overdue = data.getOverdue();
                                poundage = data.getPoundage();
                                mRepayments = data.getRepayments();
                                orderNo = data.getOrderNo();
                                money = data.getMoney();
                                lateFees = data.getLateFees();
                                // The repayments list needs at least two entries: entry 0 gives
                                // the repay amount and entry 1 the renew amount. A shorter list
                                // throws on get, and the catch below leaves the views unfilled.
                                repaymentsBean = mRepayments.get(0);
                                repayMoney = repaymentsBean.getMoney();
                                RepayDetailsEntity.DataBean.RepaymentsBean repaymentsBean1 = mRepayments.get(1);
                                reborrowMoney = repaymentsBean1.getMoney();
                                tagName = data.getTagName();
                                releaseTime = data.getReleaseTime();

                                Date date = new Date();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                dateFormat.format(date);
                                // releaseTime is passed to DataFormat.dataFormat as a decimal
                                // string.
                                tvPayOrReborrowBorrowTime.setText(DataFormat.dataFormat("" + releaseTime));
                                tvPayOrReborrowPoundage.setText(String.valueOf(poundage + "元"));
                                DisplayMetrics metric = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metric);
                                int intwidth = metric.widthPixels;//屏幕宽（像素，如：480px）
                                int intheight = metric.heightPixels;//屏幕高（像素，如：800px）

                                // Height over width as a float, e.g. 1920 / 1080 gives 1.78, where
                                // integer division would give 1.
                                float aspectRatio = (float) intheight / intwidth;//屏幕高宽比

                                // The string test equals overdue == 0: with no overdue days the
                                // late-fee row and the divider above it are hidden, and the height
                                // change below is skipped.
                                if (String.valueOf(overdue).equals("0")) {
                                    llLateFees.setVisibility(View.GONE);
                                    vwAboveLateFees.setVisibility(View.GONE);
                                } else {
                                    // Fixed heights of 300 and 200 pixels are set only when the
                                    // ratio is at most 1.86 and checkDeviceHasNavigationBar
                                    // returns true; e.g. 1080x1920 (1.78) with no hardware keys
                                    // qualifies, while 1080x2160 (2.0) keeps the layout's own
                                    // heights.
                                    if (!(aspectRatio > 1.86)) {
                                        if (checkDeviceHasNavigationBar(RepayDetalisActivity.this)) {
                                            if (llRepayDetails != null && llLateFees != null) {
                                                ViewGroup.LayoutParams layoutParams = llRepayDetails.getLayoutParams();
                                                ViewGroup.LayoutParams layoutParams2 = llLateFees.getLayoutParams();
                                                layoutParams.height = 300;
                                                layoutParams2.height = 200;
                                                llRepayDetails.setLayoutParams(layoutParams);
                                                llLateFees.setLayoutParams(layoutParams2);
                                            }
                                        }
                                    }
                                }
                                // These rows are filled whether or not the late-fee block is
                                // visible; amounts print as Java double text, e.g. 12.5 shows as
                                // 12.5元.
                                tvPayOrReborrowOverdue.setText(String.valueOf(overdue) + "天");
                                tvPayOrReborrowLateFees.setText(lateFees + "元");
                                tvReplayMoney.setText(repayMoney + "元");
                                tvRenewDollars.setText(reborrowMoney + "元");
                                tvorderNo.setText(orderNo);
                                tvmoney.setText(money + "");
                                /**支付状态*/
                                if (isPayBack) {
                                    showResultDialog("支付失败");
                                }
                            } else {
                                if (isPayBack) {
                                    showResultDialog("支付成功");
                                }
                            }
                        } else if (repayDetailsEntity.getCode() == 500) {
                            ToastUtils.showToast(RepayDetalisActivity.this, repayDetailsEntity.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        SPUtils.remove(KEY_PAY_BACK);
                    }

                    break;
            }
        }
    };

    /** 支付结果*/
    private void showResultDialog(final String payResult) {
        new PayResultDialog(this)
                .message(payResult)
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("支付成功".equals(payResult)) {
                            go2BorrowDetails();
                            dimissPayDialog();
                        }
                    }
                })
                .builder()
                .show();
    }

    /**
     * Same exit as the Alipay and bank success paths: RepaySuccessEvent is posted before
     * BorrowDetailActivity starts, then this screen finishes.
     */
    private void go2BorrowDetails() {
        Intent intent = new Intent(RepayDetalisActivity.this, BorrowDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("jumpfromlistitem", "isfinish");
        EventBus.getDefault().post(new RepaySuccessEvent());
        startActivity(intent);
        finish();
    }

    private void dimissPayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Boolean isPayBack = (Boolean) SPUtils.get(KEY_PAY_BACK, false);
        if (isPayBack) {
            // The dialog made in onCreate is closed first, so no dialog is left without a reply.
            LoadingDialog.closeDialog(loadingDialog);
            loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reqRepayDetailsData();
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_detalis);
        // Paired with the unregister in onDestroy; onOtherLogin gets events only between the two.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        pageName.setText("还款详情");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("id") != null) {
            id = bundle.getString("id");
        } else {
            id = "";
        }
        if (bundle != null && bundle.getString("repaytime") != null) {
            repaytime = bundle.getString("repaytime");
            repaymentDay.setText("" + repaytime);
        } else {
            repaytime = "";
        }
        interatorIml = new InteratorIml(handler);
        reqRepayDetailsData();

    }

    /**
     * Returns true only when the device reports neither a permanent menu key nor a back key, so a
     * phone with either hardware key gives false. Static, and needs only a Context.
     */
    public static boolean checkDeviceHasNavigationBar(Context activity) {

        //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasMenuKey && !hasBackKey;
    }

    private void reqRepayDetailsData() {
        // Sends only the order id through the shared interatorIml; called from onCreate and, after
        // a return from an external payer, from onResume.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        interatorIml.get_repay_details_information(map);
    }

    /**
     * 请求还款或续借信息
     */
    private void requestRepaymentOrRenew() {
        // Sends id and repaymentType, so the repay-or-renew choice must be made before tv_commit
        // is tapped; if the user never chose, the default 2 is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", String.valueOf(repaymentType));
        interatorIml.get_repay_information(map);
    }

    // 调用接口
    private void reqRepayment() {
        // Rejects a payType or repaymentType below 1 with a toast, sends nothing and leaves
        // mTvRepayment clickable. Otherwise mTvRepayment is turned off so the option can't post
        // twice, until case 17 or the cancel button turns it back on. The request goes through a
        // new InteratorIml on the same handler.
        if (payType < 1 || repaymentType < 1) {
            ToastUtils.showToast(getApplicationContext(), "参数错误");
            return;
        }

        mTvRepayment.setClickable(false);
        InteratorIml interatorIml = new InteratorIml(handler);
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("type", String.valueOf(repaymentType));
        map.put("payType", String.valueOf(payType));
        interatorIml.post_alipay_information(map);
    }

    /**
     * Delivered on the main thread: shows the event's message, opens LoginActivity and closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (tvCommit != null)
            tvCommit.setClickable(true);
        if (loadingDialog != null)
            LoadingDialog.closeDialog(loadingDialog);
        if (payDialog != null)
            payDialog.dismiss();
        SPUtils.remove(KEY_PAY_BACK);
    }

    /**
     * 选择 / 支付
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handed to RepayOrReborrowDialog in case 19 and handles the popup's two buttons.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_repayment:
                    // The tapped tv_repayment view's tag holds the chosen option. A null tag is
                    // ignored; otherwise its type becomes payType before reqRepayment reads it.
                    ReBorrowInformationEntity.DataBean.RepaymentsBean selectBean = (ReBorrowInformationEntity.DataBean.RepaymentsBean) v.getTag();
                    if (selectBean != null) {
                        payType = selectBean.getType();
                        reqRepayment();
                    }
                    break;
                // Cancel closes the popup and makes both tv_commit and mTvRepayment clickable
                // again so the user can choose again.
                case R.id.iv_cancle:
                    dimissPayDialog();
                    if (tvCommit != null)
                        tvCommit.setClickable(true);
                    mTvRepayment.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * tv_commit turns itself off until the options reply turns it back on; rl_reborrow sets
     * repaymentType 2 and rl_repay sets 1, each swapping the two check images; the other two open
     * info screens with the fee-rate flag or the order id.
     */
    @OnClick({R.id.iv_lates, R.id.rl_reborrow, R.id.rl_repay, R.id.tv_renew_delaying_details, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_lates:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("flag", "feilvcheck");
                startActivity(intent);
                break;

            case R.id.rl_reborrow:
                repaymentType = 2;
                ivReplayPicture.setImageResource(R.drawable.button_checked);
                ivRenewPicture.setImageResource(R.drawable.button_unchecked);
                break;
            case R.id.rl_repay:
                repaymentType = 1;
                ivRenewPicture.setImageResource(R.drawable.button_checked);
                ivReplayPicture.setImageResource(R.drawable.button_unchecked);
                break;
            case R.id.tv_renew_delaying_details:
                Intent intent = new Intent(this, LatesActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.tv_commit:
                tvCommit.setClickable(false);
                requestRepaymentOrRenew();
                break;
        }
    }

    // SecurePay Begin

    private void payByBank() {
        // Posts the same id, type and payType map as reqRepayment, without its argument check or
        // its button disabling.
        InteratorIml interatorIml = new InteratorIml(handler);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(id));
        map.put("type", String.valueOf(repaymentType));
        map.put("payType", String.valueOf(payType));
        interatorIml.post_alipay_information(map);
    }

    private void payByAlipay() {
        // Sends exactly the same request as payByBank.
        InteratorIml interatorIml = new InteratorIml(handler);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(id));
        map.put("type", String.valueOf(repaymentType));
        map.put("payType", String.valueOf(payType));
        interatorIml.post_alipay_information(map);
    }

    /**
     * Bank order fields, filled from the bank reply in case 17 and read by
     * constructPreCardPayOrder.
     */
    private String busi_partner;
    private String acct_name;
    private String card_no;
    private String dt_order;
    private String id_no;
    private String id_type;
    private String money_order;
    private String no_order;
    private String notify_url;
    private String oid_partner;
    private String risk_item;
    private String sign;
    private String sign_type;
    private String user_id;

    /**
     * Copies the bank fields into a PayOrder, so the order is only complete after case 17 has
     * filled them; sign is set last, after BaseHelper.sortParam has run.
     */
    private PayOrder constructPreCardPayOrder() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        dataFormat.format(date);

        // 构建交易信息
        PayOrder order = new PayOrder();
        order.setBusi_partner(busi_partner);
        order.setNo_order(no_order);
        order.setDt_order(dt_order);
        order.setNotify_url(notify_url);
        order.setSign_type(sign_type);
        order.setUser_id(user_id);
        order.setId_no(id_no);
        order.setId_type(id_type);
        order.setAcct_name(acct_name);
        order.setMoney_order(money_order);
        order.setCard_no(card_no);
        order.setRisk_item(risk_item);
        order.setOid_partner(oid_partner);

        // 参数排序后设置服务端返回的签名
        BaseHelper.sortParam(order);
        order.setSign(sign);
        return order;
    }

    /**
     * Receives the bank SDK's answer; it is created during field initialisation on the main thread
     * and passed to payAuth in case 17.
     */
    private Handler mHandler = createHandler();

    @SuppressLint("HandlerLeak")
    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // msg.obj is cast to String and parsed by BaseHelper.string2JSON; optString gives
                // empty text for a missing key, so a reply without ret_code falls into the failure
                // branch.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        // 支付
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");

                        // 成功
                        if ("0000".equals(retCode)) {
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            Intent intent = new Intent(RepayDetalisActivity.this, BorrowDetailActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("jumpfromlistitem", "isfinish");
                            EventBus.getDefault().post(new RepaySuccessEvent());
                            startActivity(intent);
                            finish();
                        }
                        // 处理中
                        else if ("2008".equals(retCode)) {
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            String resulPay = objContent
                                    .optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                BaseHelper.showDialog(
                                        RepayDetalisActivity.this,
                                        "提示",
                                        objContent.optString("ret_msg"),
                                        android.R.drawable.ic_dialog_alert);
                            }
                        }
                        // 失败
                        else {
                            // Any other code closes the popup and shows ret_msg in a notice
                            // dialog.
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            BaseHelper.showDialog(RepayDetalisActivity.this,
                                    "提示", retMsg,
                                    android.R.drawable.ic_dialog_alert);
                        }
                        break;
                }
                // super.handleMessage runs for every message, including what values other than 1.
                super.handleMessage(msg);
            }
        };
    }
    // SecurePay End

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

}
