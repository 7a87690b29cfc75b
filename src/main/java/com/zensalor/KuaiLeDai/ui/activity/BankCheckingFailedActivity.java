/*
 * Shows the result of a failed bank card check. On creation it opens a loading dialog and asks
 * InteratorIml for the bank information. The reply comes back through the handler, which closes
 * the dialog and, when the code is 200, fills in the description and the formatted submit time.
 * Tapping the picture entry opens BankConfirmActivity with flag "bankAuth" and closes this screen.
 * The service row opens the Unicorn customer-service chat with a visitor record built from the
 * device identifier and the stored phone number. EventBus registration lasts from onCreate to
 * onDestroy, so a login from another device sends the user to LoginActivity.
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
import com.zensalor.KuaiLeDai.base.MyApplication;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BankInformationEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.DataFormat;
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

public class BankCheckingFailedActivity extends ToolBarActivity {
    @BindView(R.id.tv_commit_review)
    TextView tvCommitReview;
    @BindView(R.id.tv_commit_picture)
    TextView tvCommitPicture;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    /**
     * Created in onCreate before the request is sent, then closed by the handler when the reply
     * arrives, or in onDestroy if the screen goes away first.
     */
    private Dialog loadingDialog;

    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    /**
     * Passed as the source address of the ConsultSource built in askCustomer.
     */
    String sourceUrl = "http://service.example/chat/";
    String sourceTitle = "网易七鱼";
    /**
     * Used as the chat window title, with a trailing space added, and as both title arguments of
     * the ConsultSource.
     */
    String title = "在线客服(8:30-17:00)";
    @BindView(R.id.tv_time)
    TextView tvtime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_checking_failed);
        // Paired with the unregister call in onDestroy; onOtherLogin receives events only while
        // registered.
        EventBus.getDefault().register(this);
        // Must follow setContentView, because the bindings look their views up in the inflated
        // layout.
        ButterKnife.bind(this);
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        // The reply is delivered to handler, so loadingDialog must already exist, since handler
        // closes it.
        InteratorIml inter = new InteratorIml(handler);
        inter.get_bank_infornation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, and the event is still passed on to the superclass
        // afterwards.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK ){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the thread that created the activity. Only what == 7 is handled, and any other
     * message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // bank information query result
                case 7:
                    LoadingDialog.closeDialog(loadingDialog);
                    Gson gson = new Gson();
                    // msg.obj is read through toString, so it must be the JSON text of a
                    // BankInformationEntity.
                    BankInformationEntity bankInformationEntity = gson.fromJson(msg.obj.toString(), BankInformationEntity.class);
                    // For any other code the dialog is already closed, but the text views keep
                    // whatever the layout gave them.
                    if (bankInformationEntity.getCode() == 200) {
                        BankInformationEntity.DataBean data = bankInformationEntity.getData();
                        String description = data.getDescription();
                        String  submitTime = data.getSubmitTime();
                        // Each field is written only when present, so a missing value leaves the
                        // view's earlier text in place.
                        if (description != null) {
                            tvCommitReview.setText(description);
                        }
                        if (submitTime != null) {
                            tvtime.setText(DataFormat.dataFormat(String.valueOf(submitTime)));
                        }
                    }
                    break;
            }
        }
    };

    @OnClick({R.id.tv_commit_picture,R.id.ll_service_online})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_commit_picture:
                // Made unclickable before leaving, so a quick second tap cannot start
                // BankConfirmActivity again before finish takes effect.
                tvCommitPicture.setClickable(false);
                Intent intent = new Intent(this, BankConfirmActivity.class);
                // This screen sends the flag "bankAuth", while BankCheckingSuccessActivity sends
                // "changebank" to the same target.
                intent.putExtra("flag","bankAuth");
                startActivity(intent);
                finish();
                break;
            case R.id.ll_service_online:
                askCustomer();
                break;
        }
    }
    /**
     * 咨询客服
     */
    private void askCustomer(){
        // Clears any earlier visitor before the new one is built and set.
        Unicorn.setUserInfo(null);
        YSFUserInfo userInfo = new YSFUserInfo();
        // Stays empty when getIMEI returns nothing, so the userId and the phone fallback are then
        // both the empty string.
        String deviceId = "";
        String imeisystem = SystemUtil.getIMEI(MyApplication.getInstance());
        if (!TextUtils.isEmpty(imeisystem)) {
            deviceId = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        }
        // When no number is stored under "phonenumber", the device identifier is sent in its
        // place.
        String userMobile = (String) SPUtils.get("phonenumber", "");

        userInfo.userId = deviceId;
        String userMobil = "";
        if (TextUtils.isEmpty(userMobile)) {
            userMobil = deviceId;
        } else {
            userMobil = userMobile;
        }
        userInfo.data = userInfoData(userMobil).toJSONString();
        Unicorn.setUserInfo(userInfo);
        // If the service is unavailable, the user info is still set, but no chat window opens.
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(sourceUrl, title + " ", title); // 以下参数皆为可选
            Unicorn.openServiceActivity(
                    this,
                    title+" ", // 会话窗口的title
                    source // 返回至sourceActivity时的配置参数
            );
        }
    }
    /**
     * 转义七鱼用户信息中的特殊字符(\u60a6)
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
     * @param key
     * @param value
     * @param hidden
     * @param index
     * @param label 文本内容
     * @param href 跳转地址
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
        // Closes the dialog when the screen is destroyed before the reply arrives.
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }
    }
}
