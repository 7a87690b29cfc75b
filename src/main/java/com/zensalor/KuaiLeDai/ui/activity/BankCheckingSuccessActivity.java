/*
 * Shows the verified bank card. On creation it reads an optional "changsuccess" extra, opens a
 * loading dialog and requests the bank information. The handler stores the bank name, card number
 * and pass time, then shows the name and a masked number ending in the last four digits. Tapping
 * the change entry opens BankConfirmActivity with flag "changebank", and the service row opens the
 * Unicorn customer-service chat. When the extra was "bankchangesuccess", both the back key and the
 * rl_back view go to MainActivity; otherwise they only close this screen. A login on another
 * device, received over EventBus, sends the user to LoginActivity.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.base.MyApplication;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BankInformationEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.utils.SystemUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.LoadingDialog;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCheckingSuccessActivity extends ToolBarActivity {
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_bank_number)
    TextView tvBankNumber;
    private Dialog loadingDialog;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    String sourceUrl = "http://service.example/chat/";
    String sourceTitle = "网易七鱼";
    String title = "在线客服(8:30-17:00)";

    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    /**
     * Set by the handler from the reply before showBankDetails reads them.
     */
    private String bankCardNumber;
    private String bankName;
    private String passTime;
    /**
     * Holds the last four characters of bankCardNumber. It is set only when the number is longer
     * than four, so otherwise it stays null and the number view is left unchanged.
     */
    private String fourbankCardNumber;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Only what == 7 is handled, and other messages fall through the switch without
            // effect.
            switch (msg.what) {
                // bank information query result
                case 7:
                    // Any exception while parsing or reading the reply, such as a null card
                    // number, is caught and printed, so the views keep their previous text.
                    try {
                        LoadingDialog.closeDialog(loadingDialog);
                        Gson gson = new Gson();
                        BankInformationEntity bankInformationEntity = gson.fromJson(msg.obj.toString(), BankInformationEntity.class);
                        if (bankInformationEntity.getCode() == 200) {
                            BankInformationEntity.DataBean dataBean = bankInformationEntity.getData();
                            bankCardNumber = dataBean.getBankCardNumber();
                            bankName = dataBean.getBankName();
                            passTime = dataBean.getPassTime();
                            // For example, "1234567890123456" (16 chars) gives substring(12, 16) =
                            // "3456", which is shown as "*******  ****** **3456".
                            if (bankCardNumber.length() > 4) {
                                fourbankCardNumber = bankCardNumber.substring(bankCardNumber.length() - 4, bankCardNumber.length());
                            }
                            // Called even when the number was too short to mask, so the bank name
                            // can still be shown.
                            showBankDetails();
                        } break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    };

    /**
     * Writes only the values that are set, and null ones leave the layout text as it is.
     */
    private void showBankDetails() {

        if (bankName != null) {
            tvBankName.setText(bankName);
        }
        if (fourbankCardNumber != null) {
            tvBankNumber.setText("*******  ******" + " **" + fourbankCardNumber);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_message);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // changsuccess keeps its "" default when there are no extras or no such string, so it
        // never becomes null here.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.getString("changsuccess")!=null){
                changsuccess = bundle.getString("changsuccess");
            }
        }
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        pageName.setText("银行卡认证");
        InteratorIml inter = new InteratorIml(handler);
        // The reply arrives in handler, which needs loadingDialog, so the dialog must be created
        // before this call.
        inter.get_bank_infornation();
    }

    @OnClick({R.id.tv_change_bank,R.id.ll_service_online})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_change_bank:
                intent = new Intent(this, BankConfirmActivity.class);
                intent.putExtra("flag", "changebank");
                startActivity(intent);
                break;
            case R.id.ll_service_online:
                askCustomer();
                break;
        }
    }
    /**
     * Initialised when the instance is constructed, before onCreate may overwrite it, so both back
     * paths compare against "" by default.
     */
    private String changsuccess = "";
    @Override
    public void onStart() {
        super.onStart();
        // Looked up on each onStart, so the listener is attached again every time the screen
        // becomes visible.
        rlback = findViewById(R.id.rl_back);
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a finished card change, this starts MainActivity instead of returning to
                // the previous screen, matching the back-key handling in onKeyDown.
                if(BankCheckingSuccessActivity.this.changsuccess!=null&&BankCheckingSuccessActivity.this.changsuccess.equals("bankchangesuccess")){

                    Intent intent= new Intent(BankCheckingSuccessActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    BankCheckingSuccessActivity.this.finish();
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // changsuccess can never be null here because of its "" default, so equals is called
            // on it directly.
            if(changsuccess.equals("bankchangesuccess")){

                Intent intent= new Intent(BankCheckingSuccessActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 咨询客服
     */
    private void askCustomer() {
        // Resets any earlier visitor so the one built below replaces it.
        Unicorn.setUserInfo(null);
        YSFUserInfo userInfo = new YSFUserInfo();
        String deviceId ="";
        String imeisystem = SystemUtil.getIMEI(MyApplication.getInstance());
        if (!TextUtils.isEmpty(imeisystem)) {
             deviceId = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        } 
        // With no stored phone number, the device identifier, or "" if there is none, is sent as
        // the visitor's real_name value.
        String userMobile = (String) SPUtils.get("phonenumber","");
        userInfo.userId = deviceId;
        String userMobil = "";
        if (TextUtils.isEmpty(userMobile)) {
            userMobil = deviceId;
        } else {
            userMobil = userMobile;
        }
        userInfo.data = userInfoData(userMobil).toJSONString();
        Unicorn.setUserInfo(userInfo);
        // No chat opens when the service reports unavailable, though the user info has already
        // been set.
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(sourceUrl, title + " ", title); // 以下参数皆为可选
            Unicorn.openServiceActivity(
                    this,
                    title + " ", // 会话窗口的title
                    source // 返回至sourceActivity时的配置参数
            );
        }
    }
    /**
     * 转义七鱼用户信息中的特殊字符(\u60a6)
     *
     * @param headInfo
     * @return
     */
    private static String encodeHeadInfo(String headInfo) {
        StringBuffer stringBuffer = new StringBuffer();
        int headInfoLength = headInfo.length();
        for (int i = 0; i < headInfoLength; i++) {
            char oneChar = headInfo.charAt(i);
            if (oneChar > 31 && oneChar < 127) {
                stringBuffer.append(oneChar);
            } else {
                stringBuffer.append(String.format("\\u%04x", (int) oneChar));
            }
        }
        return stringBuffer.toString();
    }


    /**
     * 设置访客要上传的用户信息
     *
     * @param use_mobile 用户手机号
     * @return
     */
    private JSONArray userInfoData(String use_mobile) {
        JSONArray array = new JSONArray();
        array.add(userInfoDataItem("real_name", use_mobile, false, -1, null, null));
        return array;
    }

    /**
     * 封装自定义参数,对应后台自定义字段
     *
     * @param key
     * @param value
     * @param hidden
     * @param index
     * @param label  文本内容
     * @param href   跳转地址
     * @return
     */
    private JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        if (hidden) {
            item.put("hidden", true);
        }
        if (index >= 0) {
            item.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }
        return item;
    }

    //其他设备登录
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
        // Closes the dialog if the screen is destroyed before the reply closes it.
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }
    }

}
