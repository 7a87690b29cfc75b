/*
 * Start screen that needs READ_PHONE_STATE before continuing. onStart checks the permission and
 * asks through PermissionGen if it is missing; the answer comes back through
 * onRequestPermissionsResult to requestOneSuccess or requestOneFailed. Once granted, the device id
 * from SystemUtil is escaped by encodeHeadInfo and stored in SPUtils under "imei". Then
 * MainActivity starts and this activity finishes. A refusal or an empty id shows a non-cancelable
 * JumpSettingDialog instead.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.BaseActivity;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.base.MyApplication;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.utils.SystemUtil;
import com.zensalor.KuaiLeDai.view.JumpSettingDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class LaunchActivity extends BaseActivity {

    @BindView(R.id.rl_lauch)
    RelativeLayout rlLauch;
    private int navigationBarHeight = 0;
    private static final int REQUEST_PHONE_STATE = 1;
    /**
     * The only permission requested under REQUEST_PHONE_STATE; that request code links the request
     * to the annotated callbacks below.
     */
    String[] PERMISSIONS_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    //再次进行提醒重新赋予权限-------->
    private JumpSettingDialog jumpSettingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);
        navigationBarHeight=getNavigationBarHeight();


    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so coming back from the system
        // settings repeats this check.
        if (ContextCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionGen.with(this)
                    .addRequestCode(REQUEST_PHONE_STATE)
                    .permissions(PERMISSIONS_PHONE_STATE)
                    .request();
        } else {
            // encodeHeadInfo turns a null or empty id into "", so one isEmpty test covers both
            // cases.
            String imei = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
            if (TextUtils.isEmpty(imei)) {
                requesDialog();
            } else {
                //保存手机标志到Sp中
                SPUtils.put("imei", imei);
                // The one-second delay keeps the launch layout on screen before MainActivity
                // opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                        finish();

                    }
                }, 1000);
            }

        }


    }
    /**
     * 将非可打印ASCII字符转换成\\uXXXX形式
     * @param head 原字符串
     * @return 转换后的字符串，输入为空时返回空串
     */
    public static String encodeHeadInfo(String head) {
        // Null or empty input returns "" before the loop.
        if(TextUtils.isEmpty(head)) return "";
        StringBuffer buf = new StringBuffer();
        for (int i = 0, len = head.length(); i < len; i++) {
            char ch = head.charAt(i);
            if (ch > 31 && ch < 127) {
                buf.append(ch);
            } else {
                buf.append(String.format("\\u%04x", (int) ch));
            }
        }
        return buf.toString();
    }
    private int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        int navigationBarHeight = 0;

        // The system dimen is read only when the device reports neither a permanent menu key nor a
        // back key; otherwise the height stays 0.
        if (!hasBackKey && !hasMenuKey) {//表示可以显示系统的虚拟按键栏
            Resources resources = this.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(id);//获取导航栏高度
        }
        return navigationBarHeight;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is required so PermissionGen can call the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //    申请权限----------》
    @PermissionSuccess(requestCode = REQUEST_PHONE_STATE)
    public void requestOneSuccess() {
        // This path has no launch delay and goes straight to MainActivity; an empty id shows the
        // settings dialog, as in onStart.
        String imei = encodeHeadInfo(SystemUtil.getIMEI(MyApplication.getInstance()));
        if (TextUtils.isEmpty(imei)) {
            requesDialog();
            return;
        }
        SPUtils.put("imei", imei);
        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
        finish();
    }

    @PermissionFail(requestCode = REQUEST_PHONE_STATE)
    public void requestOneFailed() {
        //再次进行提醒重新赋予权限-------->
        requesDialog();
    }

    //再次进行提醒重新赋予权限-------->
    private void requesDialog() {
        // Builds the dialog once and reuses it. It is set non-cancelable on every show, so the
        // user can't dismiss it by pressing back or touching outside.
        if (jumpSettingDialog == null) {
            jumpSettingDialog = new JumpSettingDialog(this, getResources().getString(R.string.telephone_permession));
            jumpSettingDialog.setCancelable(false);
            jumpSettingDialog.show();
        } else {
            jumpSettingDialog.setCancelable(false);
            jumpSettingDialog.show();
        }
    }
}
