/*
 * Shows the result of a failed Alipay check and offers a retry or a chat. onCreate sets the
 * layout, registers on EventBus, binds the views, creates the loading dialog and then calls
 * get_alipay_information. The reply comes back through handler on the main thread, which closes
 * the dialog and fills the reason and submit time. A tap either starts a new Moxie Alipay task or
 * opens the chat through askCustomer. An OtherLoginEvent sends the user to LoginActivity, and
 * onDestroy unregisters and closes the dialog.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MyApplication;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.AlipayInformatonEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.DataFormat;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.utils.SystemUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.LoadingDialog;
import com.google.gson.Gson;
import com.moxie.client.manager.MoxieSDK;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown when the Alipay check did not pass: the reason and submit time from get_alipay_information,
 * a retry of the Alipay task, and online chat.
 */
public class AlipayCheckFailedActivity extends ToolBarActivity {
    /**
     * ButterKnife fills these in onCreate before the request is sent, so handler finds them set
     * when the reply arrives.
     */
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.tv_commit_review)
    TextView tvCommitReview;
    @BindView(R.id.tv_time)
    TextView tvtime;
    /**
     * Created in onCreate before the request, and closed by either reply case that handler acts on
     * and again in onDestroy.
     */
    private Dialog loadingDialog;

    /**
     * Both go into the ConsultSource built in askCustomer, and title is also passed as the chat
     * screen's title with a space appended.
     */
    String sourceUrl = "http://service.example/chat/";
    String title = "在线客服(8:30-17:00)";

    /**
     * The order matters: the layout must exist before ButterKnife.bind, and both the views and the
     * dialog must exist before the request, because its reply uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_check_failed);
        // Paired with unregister in onDestroy. Without it, onOtherLogin would never be called.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        pageName.setText("支付宝认证");
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        new InteratorIml(handler).get_alipay_information();
    }

    /**
     * Created on the main thread with the default looper, so handleMessage may touch views. Any
     * what other than 16 or 25 is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    LoadingDialog.closeDialog(loadingDialog);
                    // The reply's JSON text arrives in msg.obj.
                    AlipayInformatonEntity entity = new Gson().fromJson(msg.obj.toString(), AlipayInformatonEntity.class);
                    // Another code, or a null field, leaves the layout text.
                    if (entity.getCode() == 200) {
                        AlipayInformatonEntity.DataBean data = entity.getData();
                        if (data.getDescription() != null) {
                            tvCommitReview.setText(data.getDescription());
                        }
                        if (data.getSubmitTime() != null) {
                            // String.valueOf turns submitTime into text whatever its type before
                            // DataFormat.dataFormat formats it.
                            tvtime.setText(DataFormat.dataFormat(String.valueOf(data.getSubmitTime())));
                        }
                    }
                    break;
                case 25:
                    LoadingDialog.closeDialog(loadingDialog);
                    break;
            }
        }
    };

    /**
     * Bound by ButterKnife to the chat row and the retry button, and routes by view id.
     */
    @OnClick({R.id.ll_service_online, R.id.tv_commit_picture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_service_online:
                askCustomer();
                break;
            case R.id.tv_commit_picture:
                // A finished task opens AlipayCheckingActivity (see MyMoxieAlipay).
                MoxieSDK.start(this, "alipay", new MyMoxieAlipay(this, "alipayconfirm"));
                break;
        }
    }

    /**
     * Opens the chat with the escaped IMEI as visitor id and the stored phone (or that id) as
     * real_name, when the service is available.
     */
    private void askCustomer() {
        // Clears the chat user before the new info is set below.
        Unicorn.setUserInfo(null);
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = LaunchActivity.encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        String phone = (String) SPUtils.get("phonenumber", "");
        // data becomes a one-element JSON array of the form [{"key":"real_name","value":...}].
        // With no stored phone, the value is the escaped IMEI used as userId.
        JSONObject item = new JSONObject();
        item.put("key", "real_name");
        item.put("value", TextUtils.isEmpty(phone) ? userInfo.userId : phone);
        JSONArray array = new JSONArray();
        array.add(item);
        userInfo.data = array.toJSONString();
        Unicorn.setUserInfo(userInfo);
        // When the service is not available, nothing opens and no message is shown.
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(sourceUrl, title + " ", title);
            Unicorn.openServiceActivity(this, title + " ", source);
        }
    }

    /**
     * Delivered on the main thread. It toasts the event's message, opens LoginActivity and
     * finishes this screen, so Back does not return here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Unregistering stops the bus from holding this destroyed activity. The dialog is also closed
     * in case no reply ever came.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LoadingDialog.closeDialog(loadingDialog);
    }
}
