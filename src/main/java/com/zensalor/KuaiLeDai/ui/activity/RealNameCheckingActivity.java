/*
 * Shows that a real-name review is pending along with its submit time. When opened with jump
 * "jumpbythree", it counts down three seconds and returns to MainActivity. onCreate reads the
 * extra, shows a loading dialog and requests identity information through InteratorIml. The
 * handler treats what 6 as the JSON reply and what 25 as a failed request, and uses what 24 as the
 * countdown tick it posts to itself. Both reply paths end in startJump. Back and the back row go
 * to MainActivity whenever jump is non-null and otherwise just finish, and message 24 is removed
 * on those paths and in onDestroy. The service row opens the Unicorn chat.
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
import com.zensalor.KuaiLeDai.entity.IdentityInformationEntity;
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

public class RealNameCheckingActivity extends ToolBarActivity {
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    @BindView(R.id.notice)
    TextView notice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * The raw submit time from a code-200 reply, shown through DataFormat.dataFormat only when
     * non-null.
     */
    private String submitTime;

    /**
     * The dialog is closed by message 6, message 25 or onDestroy, whichever comes first.
     */
    private Dialog loadingDialog;

    String sourceUrl = "http://kefu.example/chat/";
    String sourceTitle = "网易七鱼";
    String title = "在线客服(8:30-17:00)";

    /**
     * The counter is decremented once per tick and never reset. Starting from 3, the notice shows
     * 2, 1 and 0, and the fourth tick, about three seconds after the first, opens MainActivity.
     */
    private int secondsLeft = 3;
    /**
     * Set from the "jump" extra, else null; only "jumpbythree" starts the countdown.
     */
    private String jump;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // Extras may be null when the screen starts without any, and jump then stays null, so back
        // only finishes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any non-null value, not only the countdown value, makes back navigate to
            // MainActivity.
            if (extras.getString("jump")!=null ){
                jump=extras.getString("jump");
            }
        }
        //加载对话框
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        pageName.setText("实名认证");
        // Replies and failures come back to the handler as what 6 and 25.
        InteratorIml interatorIml=new InteratorIml(handler);
        interatorIml.get_identity_information();
    }

    @OnClick({R.id.ll_service_online})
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
        rlback = findViewById(R.id.rl_back);
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jump!=null){
                    // Removing pending ticks before leaving stops a queued 24 from launching
                    // MainActivity a second time.
                    handler.removeMessages(24);
                    Intent intent = new Intent(RealNameCheckingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });
    }
    /**
     * 账号在别处登录时回到登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(),event.getMessage());
        Intent intent = new Intent(RealNameCheckingActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing message 24 ends the tick chain, which would otherwise keep re-posting after
        // destruction and launch MainActivity later.
        handler.removeMessages(24);
        if (loadingDialog!=null){
            LoadingDialog.closeDialog(loadingDialog);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // This matches the back-row listener in onStart: a non-null jump leads to
            // MainActivity, and the default key handling still runs afterwards.
            if (jump!=null){
                handler.removeMessages(24);
                Intent intent = new Intent(RealNameCheckingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case  6:
                    // The dialog is null-checked before closing, as it is in message 25 and
                    // onDestroy.
                    if (loadingDialog!=null){
                        LoadingDialog.closeDialog(loadingDialog);
                    }
                    Gson gson=new Gson();
                    // The JSON body is taken from msg.obj.toString() and parsed into the same
                    // entity the success screen uses.
                    IdentityInformationEntity identityInformationEntity = gson.fromJson(msg.obj.toString(), IdentityInformationEntity.class);
                    if (identityInformationEntity.getCode()==200){
                        IdentityInformationEntity.DataBean data = identityInformationEntity.getData();
                        submitTime = data.getSubmitTime();
                        if (submitTime!=null){
                            tvTime.setText(DataFormat.dataFormat((String.valueOf(submitTime))));
                        }
                        // startJump runs for code 200 and for any other code alike, so the
                        // countdown does not depend on what the reply contains.
                        startJump();
                    }else {
                        startJump();
                    }
                  break;
                case 24:
                    // 倒计时结束后返回首页
                    if (secondsLeft != 0) {
                        secondsLeft--;
                        // notice is null-checked before each update.
                        if (notice!=null){
                            notice.setText("(" + secondsLeft + "秒后返回首页)");
                        }
                        // Each tick posts only the next one a second later, so a single chain
                        // advances the count once per second.
                        handler.sendEmptyMessageDelayed(24, 1000);
                    } else {
                        // Clears any other queued tick before leaving, so navigation happens once.
                        handler.removeMessages(24);
                        Intent intent = new Intent(RealNameCheckingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                // A failed request shows the request_failure toast and then follows the same
                // countdown path as a reply.
                case  25:
                    if (loadingDialog!=null){
                        LoadingDialog.closeDialog(loadingDialog);
                    }
                    ToastUtils.showToast(RealNameCheckingActivity.this,getResources().getString(R.string.request_failure));
                    startJump();
                    break;
                default:break;
            }
        }
    };
    /**
     * 咨询客服
     */
    private void askCustomer() {
        //如果已经有缓存的用户信息，则先反注册
        Unicorn.setUserInfo(null);

        YSFUserInfo userInfo = new YSFUserInfo();
        String userId = "";
        // userId stays "" when getIMEI gives null or empty. Otherwise it is the IMEI run through
        // encodeHeadInfo.
        String mobile = SystemUtil.getIMEI(MyApplication.getInstance());
        if (!TextUtils.isEmpty(mobile)) {
            userId = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        }
        // A non-empty stored phone number becomes the identification sent to the chat, and an
        // empty one falls back to userId.
        String phone = (String) SPUtils.get("phonenumber", "");
        userInfo.userId = userId;
        // 没有手机号时沿用 userId
        String identification = userId;
        if (!TextUtils.isEmpty(phone)){
            identification = phone;
        }
        // Yields a one-item JSON array string with key real_name and value identification.
        userInfo.data = userInfoData(identification).toJSONString();
        Unicorn.setUserInfo(userInfo);
        // If the service is unavailable, the tap only updates the user info and opens nothing.
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(sourceUrl, "在线客服(8:30-17:00) ", "在线客服(8:30-17:00)");
            Unicorn.openServiceActivity(this, "在线客服(8:30-17:00) ", source); // 请注意： 第二个参数是会话界面的 title，请填入你期望在聊天界面上显示的 title 信息
        }

    }
    /**
     * 将非可打印 ASCII 字符转为 \\uXXXX 形式
     */
    private static String encodeHeadInfo(final String headInfo) {
        char ch;
        StringBuffer strBuf = new StringBuffer();
        int length = headInfo.length();
        for (int i = 0; i < length; i++) {
            ch = headInfo.charAt(i);
            if (ch > 0x1f && ch < 0x7f) {
                strBuf.append(ch);
            } else {
                String hexString = String.format("\\u%04x", (int) ch);
                strBuf.append(hexString);
            }
        }

        return strBuf.toString();
    }

    /**
     * 用户自定义资料
     */
    private JSONArray userInfoData(String identification) {
        JSONArray array = new JSONArray();
        // false, -1 and the two nulls produce an item that holds only key and value.
        array.add(userInfoDataItem("real_name", identification, false, -1, null, null));
        return array;
    }

    /**
     * 用户自定义资料一项
     */
    private JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        // hidden is written only when true, index only when 0 or more, and label and href only
        // when non-empty, so the defaults add nothing.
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
     * Each call starts its own tick chain; two calls would decrement secondsLeft twice per second
     * and shorten the countdown.
     */
    public void startJump() {
        // isDestroyed keeps a late reply from starting ticks after the activity is gone, and the
        // null check comes before equals.
        if (jump!=null&&jump.equals("jumpbythree")&&!isDestroyed()){
            // The first tick is sent with no delay, so the notice shows the 2-second text as soon
            // as the countdown starts.
            handler.sendEmptyMessage(24);
            if (notice!=null){
                // The notice is made visible only when a countdown actually starts.
                notice.setVisibility(View.VISIBLE);
            }
        }
    }
}
