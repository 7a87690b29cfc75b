/*
 * Shows why real-name verification failed. onCreate opens a loading dialog and asks InteratorIml,
 * which is given this activity's handler, for the identity information. The handler's what 6
 * branch parses the reply into IdentityInformationEntity; on code 200 it fills in the description
 * and the formatted submit time, and other codes show the server's message. One button opens
 * RealNameInformationCheckActivity to resubmit, and another opens the Unicorn customer-service
 * chat with the device id and stored phone number. An OtherLoginEvent on the EventBus sends the
 * user to LoginActivity.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class RealNameCheckFailedActivity extends ToolBarActivity {
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.ll_service_online)
    RelativeLayout llServiceOnline;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.tv_commit_review)
    TextView tvCommitReview;
    @BindView(R.id.tv_time)
    TextView tvtime;
    /**
     * Created in onCreate before the request, then closed by the reply or in onDestroy.
     */
    private Dialog loadingDialog;
    /**
     * Set from the latest successful reply and shown as it is when not null.
     */
    private String description;

    String sourceUrl = "http://service.example/chat/";
    String sourceTitle = "网易七鱼";
    String title = "在线客服(8:30-17:00)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_check_failed);
        // Registered before the request so an OtherLoginEvent is received from the start; it is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        pageName.setText("实名认证");
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        InteratorIml iterator = new InteratorIml(handler);
        iterator.get_identity_information();
    }


    /**
     * The anonymous Handler keeps an implicit reference to this activity for as long as it exists.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 6 is acted on; any other message is ignored.
                case 6:
                    // Closes the dialog before parsing, so it goes away whatever code the reply
                    // carries.
                    LoadingDialog.closeDialog(loadingDialog);
                    String result = msg.obj.toString();
                    Gson gson = new Gson();
                    IdentityInformationEntity identityInformationEntity = gson.fromJson(result.toString(), IdentityInformationEntity.class);
                    if (identityInformationEntity.getCode() == 200) {
                        IdentityInformationEntity.DataBean data = identityInformationEntity.getData();
                        description = data.getDescription();
                        String submitTime = data.getSubmitTime();
                        // Each field is set only when present, so a reply missing one leaves that
                        // view's current text in place.
                        if (description != null) {
                            tvCommitReview.setText(description);
                        }
                        if (submitTime != null) {
                            tvtime.setText(DataFormat.dataFormat(String.valueOf(submitTime)));
                        }
                    } else {
                        // Non-200 replies leave both labels unchanged and show the server's
                        // message instead.
                        ToastUtils.showToast(RealNameCheckFailedActivity.this, identityInformationEntity.getMessage());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the dialog if the screen goes away before the reply arrives.
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }
    }


    @OnClick({R.id.ll_service_online, R.id.tv_commit_picture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service_online:
                askCustomer();
                break;

            // Opens the resubmission screen without finishing this one, so back returns here.
            case R.id.tv_commit_picture:
                Intent intent = new Intent(this, RealNameInformationCheckActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on the main thread: it shows the event's message, opens LoginActivity and closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Resets the SDK user, then sets an id made from the escaped IMEI (empty when there is none)
     * and a data array holding the stored phone number. When no number is stored, the id is used
     * in its place.
     */
    private void askCustomer() {
        String customInformation = null;
        Unicorn.setUserInfo(null);
        YSFUserInfo userInfo = new YSFUserInfo();
        String imei = SystemUtil.getIMEI(MyApplication.getInstance());
        if (!TextUtils.isEmpty(imei)) {
            customInformation = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        } else {
            customInformation = "";
        }
        String phone = (String) SPUtils.get("phonenumber", "");
        userInfo.userId = customInformation;
        if (TextUtils.isEmpty(phone)) {
            phone = customInformation;
        }
        userInfo.data = userInfoData(phone).toJSONString();
        Unicorn.setUserInfo(userInfo);
        // The chat opens only if the SDK reports the service as available.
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
                resultBuffer.append(String.format("\\u%04x", (int) tmp));
            }
        }
        return resultBuffer.toString();
    }

    /**
     * Returns one entry keyed "real_name" that carries the phone value.
     */
    private JSONArray userInfoData(String phone) {
        JSONArray array = new JSONArray();
        array.add(userInfoDataItem("real_name", phone, false, -1, null, null));
        return array;
    }

    /**
     * Optional fields are added only when hidden is true, index is non-negative, or label and href
     * are non-empty, so with (false, -1, null, null) the entry has just key and value.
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

}
