/*
 * Shows a loan agreement page in a WebView and keeps the agree row locked during a countdown.
 * After that it collects a handwritten signature in a popup and submits it. Control runs through
 * the handler. The page-finished callback starts the message 24 ticks. The sign button saves the
 * drawing to PATH plus "sign.png" and uploads it through interator. The upload reply (23 or
 * 268435465) triggers borrow_post with the returned URL and the amount, and the borrow reply (21)
 * opens the detail screen. Failure branches give the sign button back so the user can try again.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BorrowEntity;
import com.zensalor.KuaiLeDai.entity.ImagePostEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.LinePathView;
import com.zensalor.KuaiLeDai.view.LoadingDialog;
import com.zensalor.KuaiLeDai.view.RotateButton;
import com.zensalor.KuaiLeDai.view.TakePhotoPopWin;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoanAgreeMentActivity extends ToolBarActivity {
    private Unbinder mUnbinder;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ll_agree)
    LinearLayout llAgree;
    /**
     * 签名视图
     */
    LinePathView signName;
    /**
     * Set together with signName, reset and hintText each time the agree row opens the popup, so
     * all four stay null until then; the handler checks btnSign for null before using it.
     */
    RotateButton btnSign;
    RotateButton reset;
    RotateButton hintText;
    private TakePhotoPopWin takePhotoPopWin;
    /**
     * Read from the "borrowmoney" int extra; getInt yields 0 when that key is absent from a
     * non-null bundle, and that becomes the "0" amount the upload branch refuses.
     */
    private int borrowmoney;
    private String mLoanMoney;

    /**
     * External storage root with a trailing slash, so PATH + "sign.png" puts the signature file
     * directly in that root.
     */
    public static final String PATH = Environment.getExternalStorageDirectory() + "/";

    /**
     * Created in initView and replaced with a fresh dialog on each sign attempt; the result
     * branches close whichever dialog is current.
     */
    private Dialog mLoadingDialog;
    /**
     * Seconds left before the agree row unlocks; it starts at 10 and only counts down, so a value
     * below 10 in onStart means the countdown had already begun.
     */
    int secondsLeft = 10;

    /**
     * Requested at runtime under request code 300 before the signature file is written.
     */
    private final String[] PERMISSIONS_STORAGE =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity and its
     * branches touch views directly; bound views become null after unbind in onDestroy, hence the
     * null checks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 签名图片上传结果
                case 23:
                // Both codes share one parse: a code of 1 carries the uploaded image URL in data,
                // which is sent with mLoanMoney as "signUrl" and "money"; the button stays locked
                // and the dialog stays up until the borrow reply in case 21.
                case 268435465:
                    try {
                        if (msg.obj.toString() != null) {
                            ImagePostEntity imagePostEntity = new Gson().fromJson(msg.obj.toString(), ImagePostEntity.class);
                            if (imagePostEntity.getCode() == 1) {
                                String signUrl = imagePostEntity.getData();
                                Map<String, String> map = new HashMap<String, String>();
                                // An amount of "0" stops here before any borrow request is made,
                                // for example when the "borrowmoney" extra was absent.
                                if (mLoanMoney.equals("0")) {
                                    ToastUtils.showToast(LoanAgreeMentActivity.this, "借款金额不能为0元，请重新借款");
                                    if (btnSign != null)
                                        btnSign.setClickable(true);
                                    LoadingDialog.closeDialog(mLoadingDialog);
                                    return;
                                }
                                map.put("signUrl", signUrl);
                                map.put("money", mLoanMoney);
                                interator.borrow_post(map);
                            } else {
                                if (btnSign != null)
                                    btnSign.setClickable(true);
                                LoadingDialog.closeDialog(mLoadingDialog);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON shows a network error toast and re-enables the sign
                        // button.
                        e.printStackTrace();
                        ToastUtils.showToast(LoanAgreeMentActivity.this, "网络异常");
                        if (btnSign != null)
                            btnSign.setClickable(true);
                    }
                    break;
                case 24:
                    // Each tick lowers the count by one and schedules the next a second later:
                    // from 10 the first tick shows 9, and the ninth tick finds 1 and unlocks,
                    // about nine seconds after the first.
                    if (secondsLeft > 1) {
                        secondsLeft--;
                        if (tvCountDown != null)
                            tvCountDown.setText("" + secondsLeft);
                        handler.sendEmptyMessageDelayed(24, 1000);
                    } else {
                        // Drops any duplicate tick still queued, then gives the agree row its
                        // clickable background and lets it take taps.
                        handler.removeMessages(24);
                        if (tvCountDown != null)
                            tvCountDown.setVisibility(View.GONE);
                        if (llAgree != null) {
                            llAgree.setBackgroundResource(R.drawable.grouponclick);
                            llAgree.setClickable(true);
                        }
                    }
                    break;
                // Code 25 only restores the sign button and closes the dialog, without reading
                // msg.obj.
                case 25:
                    if (btnSign != null)
                        btnSign.setClickable(true);
                    if (mLoadingDialog != null)
                        LoadingDialog.closeDialog(mLoadingDialog);
                    break;
                case 21:
                    try {
                        BorrowEntity borrowEntity = new Gson().fromJson(msg.obj.toString(), BorrowEntity.class);
                        // A code of 200 carries the new borrow record id in data; it goes to
                        // BorrowDetailActivity as "id" with the "jumpfromlistitem" marker, and
                        // this screen finishes so back does not return to the signed agreement.
                        if (borrowEntity.getCode() == 200) {
                            if (btnSign != null)
                                btnSign.setClickable(true);
                            if (mLoadingDialog != null)
                                LoadingDialog.closeDialog(mLoadingDialog);
                            String bid = borrowEntity.getData();
                            Intent intent = new Intent(LoanAgreeMentActivity.this, BorrowDetailActivity.class);
                            intent.putExtra("id", bid);
                            intent.putExtra("jumpfromlistitem","isfinish");
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code shows the server's message and allows another
                            // attempt.
                            ToastUtils.showToast(LoanAgreeMentActivity.this, borrowEntity.getMessage());
                            if (btnSign != null)
                                btnSign.setClickable(true);
                            if (mLoadingDialog != null)
                                LoadingDialog.closeDialog(mLoadingDialog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (btnSign != null)
                            btnSign.setClickable(true);
                        LoadingDialog.closeDialog(mLoadingDialog);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_ment);
        // Binding must come before initView, which uses pageName, llAgree and webView.
        mUnbinder = ButterKnife.bind(this);
        // Unregistered in onDestroy; onOtherLogin receives OtherLoginEvent posts on the main
        // thread.
        EventBus.getDefault().register(this);
        initView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            borrowmoney = extras.getInt("borrowmoney");
            mLoanMoney = String.valueOf(borrowmoney);
        }
        // interator is given handler here; the upload and borrow calls made through it later
        // depend on this assignment having run.
        interator = new InteratorIml(handler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // PermissionGen routes the result to the method annotated with the matching request code,
        // here requestOneSuccess or requestOneFailed for 300.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initView() {
        mLoadingDialog = LoadingDialog.createLoadingDialog(LoanAgreeMentActivity.this, "加载中...");
        pageName.setText("三方借款合同");
        // The agree row ignores taps until the countdown in case 24 ends.
        llAgree.setClickable(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The agreement page is loaded relative to the base address InteratorIml.server returns.
        webView.loadUrl(InteratorIml.server() + "h5/loan-agreement.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog created in initView covers only the page load.
                LoadingDialog.closeDialog(mLoadingDialog);
                // A second finish (a redirect or reload) keeps the one countdown running.
                if (!handler.hasMessages(24))
                    handler.sendEmptyMessage(24);
            }
        });
    }

    /**
     * description: 登陆状态改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent message) {
        // Sends the user to LoginActivity with the event's message and closes this screen,
        // dropping any signing in progress.
        ToastUtils.showToast(getApplicationContext(), message.getMessage());
        Intent intent = new Intent(LoanAgreeMentActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @PermissionSuccess(requestCode = 300)
    public void requestOneSuccess() {
        try {
            // Runs once storage access is granted on Android 6.0 and above; it saves and uploads
            // the drawing exactly as the pre-6.0 branch of the sign button does.
            signName.save(PATH + "sign.png", false, 10);
            File file = new File(PATH + "sign.png");
            interator.post_image(file);
        } catch (IOException e) {
            e.printStackTrace();
            btnSign.setClickable(true);
            LoadingDialog.closeDialog(mLoadingDialog);
        }
    }

    @PermissionFail(requestCode = 300)
    public void requestOneFailed() {
        ToastUtils.showToast(LoanAgreeMentActivity.this, "请开启权限~");
        // Denial leaves no file saved and gives the sign button back.
        btnSign.setClickable(true);
        LoadingDialog.closeDialog(mLoadingDialog);
    }

    @OnClick(R.id.ll_agree)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_agree:
                try {
                    // A new popup is built on every tap, and the signature view and its buttons
                    // are fetched again from its content view, so the fields point at the latest
                    // popup.
                    takePhotoPopWin = new TakePhotoPopWin(LoanAgreeMentActivity.this, onClickListener);
                    takePhotoPopWin.showAtLocation((View) findViewById(R.id.ll_agree), Gravity.CENTER, 0, 0);
                    View contentView = takePhotoPopWin.getContentView();
                    signName = contentView.findViewById(R.id.sign);
                    btnSign = contentView.findViewById(R.id.ok);
                    reset = contentView.findViewById(R.id.reset);
                    hintText = contentView.findViewById(R.id.hintText);
                    signName.setButton(reset, btnSign, hintText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    if (takePhotoPopWin != null)
                        takePhotoPopWin.dismiss();
                    break;
                case R.id.reset:
                    // Wipes the drawing; signName is only set once the popup has been opened.
                    signName.clear();
                    btnSign.setEnabled(true);
                    break;
                case R.id.ok://点击签名

                    // Locked at once so a second tap cannot start a second upload; the outcomes
                    // handled later unlock it.
                    btnSign.setClickable(false);
                    // getTouched false means nothing was drawn, so no file is saved and no request
                    // is sent.
                    if (!signName.getTouched()) {//没有签名
                        ToastUtils.showToast(getApplicationContext(), "您没有签名~");
                        btnSign.setClickable(true);
                        return;
                    }
                    try {
                        mLoadingDialog=LoadingDialog.createLoadingDialog(LoanAgreeMentActivity.this,"加载中...");
                        // android 6.0 及以上需要动态申请存储权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionGen.with(LoanAgreeMentActivity.this).addRequestCode(300).permissions(PERMISSIONS_STORAGE).request();
                        } else {
                            signName.save(PATH + "sign.png", false, 10);
                            File file = new File(PATH + "sign.png");
                            interator.post_image(file);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        btnSign.setClickable(true);
                        LoadingDialog.closeDialog(mLoadingDialog);
                    }
                    // Result 101 is set once a signed attempt starts, whether or not the upload
                    // later succeeds; the early return for an empty signature skips it.
                    setResult(101);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (signName != null)
            signName.clear();
        if (handler != null)
            handler.removeMessages(24);
        // Unbinding nulls the bound views, which the handler's null checks allow for.
        mUnbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (mLoadingDialog!=null)
            LoadingDialog.closeDialog(mLoadingDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back wipes the drawing and stops the countdown before the default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (signName != null)
                signName.clear();
            if (handler != null)
                handler.removeMessages(24);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every return to the screen wipes the signature, so a drawing is not kept across leaving
        // and coming back.
        if (signName != null)
            signName.clear();
        if (handler != null) {
            // Removing first keeps a single tick queued; on the first start secondsLeft is still
            // 10, so the countdown waits for onPageFinished instead.
            handler.removeMessages(24);
            // A countdown under way when the screen was left goes on from where it stood.
            if (secondsLeft < 10)
                handler.sendEmptyMessageDelayed(24, 1000);
        }
    }
}
