/*
 * Shows the bank card check screen. It requests the user's bank card details and puts the
 * formatted submit time in tvTime. It can also return to MainActivity after a three-second
 * countdown. The shared handler receives the reply as what 7 and a failed request as what 25. Both
 * paths, and a reply that cannot be parsed, call startJump, which starts the what 24 ticks only
 * for the "jumpbythree" extra. Back, from the toolbar or the key, goes to MainActivity whenever a
 * jump extra exists. The service row opens a Unicorn customer chat, and an OtherLoginEvent sends
 * the user to LoginActivity.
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

public class BankCheckingActivity extends ToolBarActivity {

    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.notice)
    TextView notice;
    String sourceUrl = "http://support.example/chat/";
    String sourceTitle = "网易七鱼";
    /**
     * Used as the ConsultSource title and, with a trailing space, as the chat screen title.
     */
    String title = "在线客服(8:30-17:00)";
    /**
     * Filled only from a code 200 reply. It stays null otherwise.
     */
    private String submitTime;
    private Dialog loadingDialog;


    /**
     * Read from the "jump" extra. If it is null, Back just closes the screen. If it is
     * "jumpbythree", the countdown also runs once the request finishes.
     */
    private String jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_checking);
        // Must match the unregister in onDestroy, or onOtherLogin gets no events.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("jump") != null) {
                jump = bundle.getString("jump");
            }
        }
        // Closed by the handler on reply or failure, and closed again in onDestroy.
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        pageName.setText("银行卡认证");
        // The request posts its outcome to handler: what 7 with the reply, or what 25 on failure.
        InteratorIml interatorIml = new InteratorIml(handler);
        interatorIml.get_bank_infornation();





    }

    @OnClick({R.id.ll_service_online})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service_online:
                askCustomer();
                break;
            default:
                break;
        }
    }

    /**
     * Counts down from 3 and is never reset. The first tick shows 2, later ticks show 1 and 0 a
     * second apart, and the tick at 3s opens MainActivity.
     */
    private int secondsLeft = 3;

    @Override
    public void onStart() {
        super.onStart();
        // The click listener is attached again each time the screen starts, replacing the old one.
        rlback = findViewById(R.id.rl_back);


        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (jump != null) {
                    // Cancels queued ticks so the countdown cannot start MainActivity again after
                    // this navigation.
                    handler.removeMessages(24);
                    Intent intent = new Intent(BankCheckingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // The same rule as the toolbar back control. super.onKeyDown still receives the event.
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
     * Registers a chat user before opening the chat. When the service is unavailable, the method
     * ends silently.
     */
    private void askCustomer() {
        String userId = "";
        // Resets any earlier user info first.
        Unicorn.setUserInfo(null);
        YSFUserInfo userInfo = new YSFUserInfo();
        //如果设备号不为空
        if (!TextUtils.isEmpty(SystemUtil.getIMEI(MyApplication.getInstance()))) {
            // An empty device id leaves userId as "". A non-empty one is escaped first.
            userId = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        }
        String phonenumber = (String) SPUtils.get("phonenumber", "");
        userInfo.userId = userId;
        // Prefers the saved phone number for real_name. If none is saved, it falls back to userId,
        // possibly "".
        userInfo.data = userInfoData(!TextUtils.isEmpty(phonenumber)?phonenumber:userId).toJSONString();

        Unicorn.setUserInfo(userInfo); // 注意：Unicorn.setUserInfo要在Unicorn.openServiceActivity之前调用
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(sourceUrl, title + " ", title);
            Unicorn.openServiceActivity(BankCheckingActivity.this, title + " ", source);
        }
    }
    private static String encodeHeadInfo(String headInfo) {
        StringBuffer sb = new StringBuffer();
        int len = headInfo.length();
        for (int i = 0; i < len; i++)
        {
            char c = headInfo.charAt(i);
            if (c > 0x1F && c < 0x7F) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    /**
     * Produces one item, e.g. [{"key":"real_name","value":"..."}].
     */
    private JSONArray userInfoData(String number) {
        // 这段代码用于设置自定义资料
        JSONArray array = new JSONArray();
        array.add(userInfoDataItem("real_name", number, false, -1, null, null));
        return array;
    }
    /**
     * hidden is added only when true, index only when non-negative, label and href only when
     * non-empty. So for userInfoData's call the item has only key and value.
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event){
        ToastUtils.showToast(getApplicationContext(),event.getMessage());
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops queued ticks so a destroyed screen never opens MainActivity.
        handler.removeMessages(24);
        if(loadingDialog != null){
            LoadingDialog.closeDialog(loadingDialog);
        }
    }
    /**
     * Created on the main thread with the default constructor, so every message here runs on the
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 7:
                    if (loadingDialog != null) {
                        LoadingDialog.closeDialog(loadingDialog);
                    }
                    // The countdown starts whether or not the code is 200, and also when the reply
                    // cannot be read.
                    try {
                        Gson gson = new Gson();
                        BankInformationEntity bankInformationEntity = gson.fromJson(msg.obj.toString(), BankInformationEntity.class);
                        // Only a 200 reply can show the submit time. The countdown starts for any
                        // code.
                        if(bankInformationEntity.getCode() ==200){
                            BankInformationEntity.DataBean data = bankInformationEntity.getData();
                            submitTime = data.getSubmitTime();
                            if (submitTime != null) {
                                tvTime.setText(DataFormat.dataFormat(submitTime));
                            }
                            startJump();
                        }else{
                            startJump();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        startJump();
                    }
                    break;
                case 25:
                    if(loadingDialog != null){
                        LoadingDialog.closeDialog(loadingDialog);
                    }
                        ToastUtils.showToast(BankCheckingActivity.this,getResources().getString(R.string.request_failure));
                    // Even after a failure toast, a "jumpbythree" screen still counts down and
                    // leaves.
                    startJump();
                    break;
                case 24:
                    if (secondsLeft != 0) {
                        secondsLeft--;
                        if (notice != null) {
                            notice.setText("(" + secondsLeft + "秒后返回首页)");
                        }
                        // Reposts itself every second until secondsLeft reaches 0.
                        handler.sendEmptyMessageDelayed(24, 1000);
                    } else {
                        // Clears remaining ticks before leaving, so navigation happens once.
                        handler.removeMessages(24);
                        Intent intent = new Intent(BankCheckingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * The countdown starts only for "jumpbythree", and not once the screen is destroyed. The first
     * tick is immediate, so the label shows 2 at once.
     */
    public void startJump() {
        if (jump != null && !isDestroyed()) {
            if (jump.equals("jumpbythree")) {
                handler.sendEmptyMessage(24);

                if (notice != null) {
                    // The notice becomes visible only when the countdown starts. Each tick then
                    // updates its text.
                    notice.setVisibility(View.VISIBLE);
                }

            }
        }


    }

}
