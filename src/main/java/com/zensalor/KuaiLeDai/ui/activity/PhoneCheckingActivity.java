/*
 * Shows the carrier-verification status screen. onCreate opens a loading dialog and asks
 * InteratorIml, which is given this activity's handler, for the phone user information. The
 * handler's what 5 branch parses the reply into PhoneInformationEntity and shows the formatted
 * submit time, and what 25 reports a failed request; both then call startJump. When the jump extra
 * is "jumpbythree", startJump runs a what 24 countdown that opens MainActivity, and back, the back
 * key and the final tick each remove queued what 24 messages before leaving. An online-service
 * button passes the device id and stored phone number to the Unicorn SDK before opening its chat
 * screen.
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
import com.zensalor.KuaiLeDai.entity.PhoneInformationEntity;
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

public class PhoneCheckingActivity extends ToolBarActivity {

    /**
     * Countdown start value. Ticks are one second apart, so MainActivity opens about five seconds
     * after the first tick.
     */
    private int secondsLeft = 5;
    /**
     * Passed together with title into the ConsultSource that askCustomer builds.
     */
    String sourceUrl = "http://service.example/chat/";
    String sourceTitle = "网易七鱼";
    String title = "在线客服(8:30-17:00)";
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.notice)
    TextView notice;//延迟跳转
    /**
     * Any non-null value sends both back and the back key to MainActivity. Only "jumpbythree" also
     * starts the countdown in startJump.
     */
    private String jump;//决定是否延迟跳转
    private String call;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_checking);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra jump stays null, and back only closes this screen.
            if (bundle.getString("jump") != null) {
                jump = bundle.getString("jump");//有jump跳转
            }

        }
        // Created before the request starts, so both reply branches find it set and close it.
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        pageName.setText("运营商认证");
        // The reply is handled in the handler below, so the countdown starts when the reply
        // arrives, not when the screen is created.
        InteratorIml iterator = new InteratorIml(handler);
        iterator.get_phone_user_information();

    }

    @OnClick(R.id.ll_service_online)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service_online:
                askCustomer();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set again on every start and replaces the one from the previous start.
        rlback = findViewById(R.id.rl_back);
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击返回初始页面
                if (jump != null) {
                    jumpToAuthActivity();
                } else {
                    finish();
                }
            }
        });
    }

    private void jumpToAuthActivity() {
        // Cancels a queued tick so the countdown cannot open MainActivity a second time after this
        // manual jump.
        handler.removeMessages(24);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Makes the same choice as the back button: with a jump value the pending tick is removed
        // and MainActivity opens, otherwise the screen just closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (jump != null) {
                handler.removeMessages(24);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 七鱼在线客服
     */

    private void askCustomer() {
        String customInformation = null;
        // Clears any user info left from an earlier call before the new one is set.
        Unicorn.setUserInfo(null);
        YSFUserInfo userInfo = new YSFUserInfo();
        // A missing IMEI yields an empty user id rather than a null one.
        String imei = SystemUtil.getIMEI(MyApplication.getInstance());
        if (!TextUtils.isEmpty(imei)) {
            customInformation = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        } else {
            customInformation = "";
        }
        // Reads the stored phone number, with an empty default; when it is empty, the escaped
        // device id is reported in its place.
        String phone = (String) SPUtils.get("phonenumber", "");
        userInfo.userId = customInformation;
        if (TextUtils.isEmpty(phone)) {
            phone = customInformation;
        }
        // Serialized as a one-element array; for example, phone "123" gives
        // [{"key":"real_name","value":"123"}].
        userInfo.data = userInfoData(phone).toJSONString();
        Unicorn.setUserInfo(userInfo);
        // The chat screen opens only when the SDK reports the service as available; otherwise the
        // tap has no visible effect.
        boolean isModelValid = Unicorn.isServiceAvailable();
        if (isModelValid) {
            ConsultSource source = new ConsultSource(sourceUrl, title + " ", title);
            Unicorn.openServiceActivity(this, title + " ", source);
        }
    }

    private static String encodeHeadInfo(String text) {
        StringBuffer resultBuffer = new StringBuffer();
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char tmp = text.charAt(i);
            if (tmp > 31 && tmp < 127) {
                resultBuffer.append(tmp);
            } else {
                // Works on each UTF-16 char, so a character outside the Basic Multilingual Plane
                // comes out as two escapes, one per surrogate.
                resultBuffer.append(String.format("\\u%04x", (int) tmp));
            }
        }
        return resultBuffer.toString();
    }

    private JSONArray userInfoData(String phone) {
        JSONArray array = new JSONArray();
        array.add(userInfoDataItem("real_name", phone, false, -1, null, null));
        return array;
    }

    /**
     * Builds one SDK data entry. Key and value are always set, while hidden, index, label and href
     * are added only when true, non-negative or non-empty, so the call from userInfoData with
     * (false, -1, null, null) yields just key and value.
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

    /**
     * Delivered on the main thread, only between the register call in onCreate and the unregister
     * call in onDestroy. It shows the event's message, sends the user to LoginActivity and closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    //手机详情
    Handler handler = new Handler() {
        // Holds the submit time from the latest successful reply.
        private String submitTime;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (loadingDialog != null) {
                        LoadingDialog.closeDialog(loadingDialog);
                    }
                    // Reads msg.obj as JSON text through toString and maps it with Gson.
                    String result = msg.obj.toString();
                    Gson gson = new Gson();
                    PhoneInformationEntity phoneInformationEntity = gson.fromJson(result.toString(), PhoneInformationEntity.class);
                    // Only code 200 updates the time label. Any other code skips that step, but
                    // startJump is still called.
                    if (phoneInformationEntity.getCode() == 200) {
                        PhoneInformationEntity.DataBean data = phoneInformationEntity.getData();
                        submitTime = data.getSubmitTime();
                        if (submitTime != null) {
                            tvTime.setText(DataFormat.dataFormat(String.valueOf(submitTime)));
                        }
                        startJump();

                    } else {
                        startJump();
                    }
                    break;
                // On request failure the dialog closes and a generic failure string is shown, and
                // the countdown rule still applies.
                case 25:
                    if (loadingDialog != null) {
                        LoadingDialog.closeDialog(loadingDialog);
                    }
                    ToastUtils.showToast(PhoneCheckingActivity.this, getResources().getString(R.string.request_failure));
                    startJump();
                    break;
                case 24:
                    // Each tick re-posts itself one second later until secondsLeft reaches 0.
                    if (secondsLeft != 0) {
                        // With secondsLeft at 5, successive ticks set the label to 4, 3, 2, 1 and
                        // 0, and the tick after the one showing 0 opens MainActivity.
                        secondsLeft = secondsLeft - 1;
                        if (notice != null) {
                            notice.setText("(" + secondsLeft + "秒后返回首页)");
                        }
                        handler.sendEmptyMessageDelayed(24, 1000);
                    } else {
                        // On the final tick no further tick is queued; MainActivity opens and this
                        // screen finishes.
                        handler.removeMessages(24);
                        Intent intent = new Intent(PhoneCheckingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case the screen is destroyed before a reply arrives.
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }
        EventBus.getDefault().unregister(this);
        // Drops a queued tick so the countdown cannot start MainActivity after the activity is
        // gone.
        handler.removeMessages(24);
    }


    /**
     * Starts the countdown only for "jumpbythree", and not once the screen is destroyed. It is
     * called once per reply, from both the success and the failure branch.
     */
    public void startJump() {
        if (jump != null && jump.equals("jumpbythree") && !isDestroyed()) {
            // The first tick is sent at once, so the label updates immediately and later ticks
            // follow at one-second steps.
            handler.sendEmptyMessage(24);
            if (notice != null) {
                // Shows the notice that each tick writes its remaining seconds into.
                notice.setVisibility(View.VISIBLE);
            }

        }
    }

}
