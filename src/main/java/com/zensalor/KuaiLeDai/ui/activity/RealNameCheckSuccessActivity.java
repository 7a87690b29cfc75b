/*
 * Fetches the current user's identity details from the server, shows them on screen, and opens an
 * in-app customer service chat. onCreate registers with EventBus, binds the views, shows a loading
 * dialog and asks InteratorIml for identity information through the main-thread handler. The
 * handler treats what 6 as the reply: it parses the JSON with Gson and copies four fields that
 * showRealNameInformation writes into the text views. Tapping the service row calls askCustomer,
 * which builds a YSFUserInfo from the helpers below and opens the Unicorn chat screen. An
 * OtherLoginEvent sends the user to LoginActivity, and onDestroy unregisters and closes the
 * dialog.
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
import com.zensalor.KuaiLeDai.entity.IdentityInformationEntity;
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

public class RealNameCheckSuccessActivity extends ToolBarActivity {
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_user_identification)
    TextView tvUserIdentification;
    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    @BindView(R.id.tv_date_of_birth)
    TextView tvDateOfBirth;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    /**
     * The four identity fields stay null until a code-200 reply arrives in message 6, and
     * showRealNameInformation is their only reader.
     */
    private String idName;
    private String idNumber;
    private String birthday;
    private String gender;
    /**
     * The dialog is closed when message 6 arrives or in onDestroy, so a reply that never comes
     * still has its dialog closed when the screen goes away.
     */
    private Dialog loadingDialog;

    /**
     * askCustomer passes sourceUrl as the first ConsultSource argument.
     */
    String sourceUrl = "http://kefu.example/chat/";
    String sourceTitle = "网易七鱼";
    String title = "在线客服(8:30-17:00)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_check_success);
        // This registration is matched by the unregister in onDestroy, so onOtherLogin receives
        // events only between the two calls.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        pageName.setText("实名认证");
        //加载提示
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        // The handler is passed in so that replies reach handleMessage, and what 6 is the only
        // message this class acts on.
        InteratorIml interatorIml = new InteratorIml(handler);
        interatorIml.get_identity_information();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The back row is looked up again on every onStart, so its close-on-click listener is
        // attached again each time the screen becomes visible.
        rlback = findViewById(R.id.rl_back);
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen here, and the default key handling still runs afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A Handler built without a Looper binds to the constructing thread, here the main thread, so
     * handleMessage may update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // The dialog is closed before parsing, so it disappears whatever code the
                    // reply carries.
                    LoadingDialog.closeDialog(loadingDialog);
                    Gson gson = new Gson();
                    // The JSON body is taken from msg.obj.toString(). A code other than 200 leaves
                    // the fields and the views untouched.
                    IdentityInformationEntity identityInformationEntity = gson.fromJson(msg.obj.toString(), IdentityInformationEntity.class);
                    if (identityInformationEntity.getCode() == 200) {
                        IdentityInformationEntity.DataBean data = identityInformationEntity.getData();
                        idName = data.getIdName();
                        idNumber = data.getIdNumber();
                        birthday = data.getBirthday();
                        gender = data.getGender();
                        showRealNameInformation();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A view is set only when its value is non-null, so a missing field keeps the text the layout
     * already shows.
     */
    private void showRealNameInformation() {
        if (idName != null) {
            tvName.setText(idName);
        }
        if (idNumber != null) {
            tvUserIdentification.setText(idNumber);
        }
        if (birthday != null) {
            tvDateOfBirth.setText(birthday);
        }
        if (gender != null) {
            tvSex.setText(gender);
        }
    }

    @OnClick({R.id.ll_service_online})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service_online:
                askCustomer();
                break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the toast and startActivity
     * need. finish keeps this screen out of the back stack.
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
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }

    }
    /**
     * 咨询客服
     */
    private void askCustomer() {
        //如果已经有缓存的用户信息，则先反注册
        Unicorn.setUserInfo(null);

        YSFUserInfo userInfo = new YSFUserInfo();
        // userId stays "" when getIMEI returns null or empty, since TextUtils.isEmpty treats null
        // as empty. Otherwise userId is the escaped IMEI.
        String userId = "";
        String mobile = SystemUtil.getIMEI(MyApplication.getInstance());
        if (!TextUtils.isEmpty(mobile)) {
            userId = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        }
        // The stored phone number defaults to "". A non-empty phone replaces userId as the
        // identification below, and an empty one falls back to userId.
        String phone = (String) SPUtils.get("phonenumber", "");
        userInfo.userId = userId;
        // 没有手机号时沿用 userId
        String identification = userId;
        if (!TextUtils.isEmpty(phone)){
            identification = phone;
        }
        // data is a JSON array string of the form [{"key":"real_name","value":identification}].
        userInfo.data = userInfoData(identification).toJSONString();
        Unicorn.setUserInfo(userInfo);
        // The chat opens only when Unicorn reports the service available. Otherwise the tap only
        // updates the user info.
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
        // false, -1 and the two nulls leave the item with only key and value.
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
        // Optional attributes are added only when set: hidden when true, index when 0 or more (so
        // 0 is kept and -1 dropped), and label or href when non-empty.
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
}
