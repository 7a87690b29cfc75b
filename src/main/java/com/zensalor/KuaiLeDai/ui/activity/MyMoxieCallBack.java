/*
 * Handles Moxie SDK result and page-load-error callbacks for imports started from a
 * FragmentActivity, using flag to pick where a success leads. callback turns failure codes into
 * toasts and the not-started and in-progress codes into log lines. On code 1 with a task type
 * other than email or bank, "operatorauthconfirm" opens PhoneCheckingActivity with a success toast
 * and "alipayconfirm" opens AlipayCheckingActivity. Either path first dismisses loadingDialog, and
 * the Moxie page is then finished. onError shows a tappable error view for errorCode 1 and
 * delegates other codes to the superclass.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zensalor.KuaiLeDai.R;
import com.moxie.client.manager.MoxieCallBack;
import com.moxie.client.manager.MoxieCallBackData;
import com.moxie.client.manager.MoxieContext;

public class MyMoxieCallBack extends MoxieCallBack {

    /**
     * The activity passed to the constructor; used for toasts, inflation and startActivity.
     */
    Context context;
    /**
     * Names the screen that started the import and selects the success destination in callback.
     */
    String flag = null;
    /**
     * Optional dialog supplied by the caller. This class only dismisses it, and only on a
     * successful task that is neither email nor bank.
     */
    Dialog loadingDialog;

    /**
     * flag must be non-null by the time a code 1 callback arrives for a non-email, non-bank task,
     * because that branch calls flag.equals on it.
     */
    public MyMoxieCallBack(FragmentActivity context, String flag, Dialog loadingDialog) {
        this.context = context;
        this.flag = flag;
        this.loadingDialog = loadingDialog;
    }

    /**
     * Returns true only for code 1, once the Moxie page has been finished; all other codes and
     * null data return false.
     */
    @Override
    public boolean callback(MoxieContext moxieContext, MoxieCallBackData moxieCallBackData) {
        if (moxieCallBackData != null) {
            Log.d("BigdataFragment", "MoxieSDK Callback Data : " + moxieCallBackData.toString());

            // Codes without a case fall out of the switch and return false without any toast.
            switch (moxieCallBackData.getCode()) {
                case -1:
                    //任务未开始
                    Log.d(TAG, "任务未开始");
                    break;
                case 0:
                    Toast.makeText(context, "导入失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Log.d(TAG, "任务采集成功，任务最终状态会从服务端回调，建议轮询APP服务端接口查询任务/业务最新状态");
                    // 任务成功，根据任务类型判断任务
                    switch (moxieCallBackData.getTaskType()) {
                        case "email":
                            Toast.makeText(context, "邮箱导入成功", Toast.LENGTH_SHORT).show();
                            break;
                        case "bank":
                            Toast.makeText(context, "网银导入成功", Toast.LENGTH_SHORT).show();
                            break;
                        default://除邮箱和网银之外的任务，按来源页面跳转
                            // Any flag other than these two matches neither branch. Then no screen
                            // opens and the dialog stays up, but the Moxie page is still finished
                            // below.
                            if (flag.equals("operatorauthconfirm")) {
                                // A null dialog is allowed and is simply skipped.
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context, PhoneCheckingActivity.class);
                                // Both destinations receive the same jump=jumpbythree extra; only
                                // the target class differs.
                                intent.putExtra("jump", "jumpbythree");
                                context.startActivity(intent);
                            } else if (flag.equals("alipayconfirm")) {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                Intent intent = new Intent(context, AlipayCheckingActivity.class);
                                intent.putExtra("jump", "jumpbythree");
                                context.startActivity(intent);
                            }
                            break;
                    }
                    // Runs for every task type, including email and bank, so the SDK page always
                    // closes on code 1.
                    moxieContext.finish();
                    return true;
                case 2:
                    if (moxieCallBackData.isLoginDone()) {//用户已经提交用户名和密码，正在采集中
                        Log.d(TAG, "任务已经登录成功，正在采集中，SDK退出后不会再回调任务状态，任务最终状态会从服务端回调，建议轮询APP服务端接口查询任务/业务最新状态");
                    } else {//正在登录中，需要用户提交用户名密码
                        Log.d(TAG, "任务正在登录中，SDK退出后不会再回调任务状态，任务最终状态会从服务端回调，建议轮询APP服务端接口查询任务/业务最新状态");
                    }
                    break;
                case -2:
                    Toast.makeText(context, "导入失败(平台方服务问题)", Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(context, "导入失败(魔蝎数据服务异常)", Toast.LENGTH_SHORT).show();
                    break;
                case -4:
                    // The SDK message is embedded in the toast; a null message would show as the
                    // text "null".
                    Toast.makeText(context, "导入失败(" + moxieCallBackData.getMessage() + ")", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
        return false;
    }

    /**
     * Static field, so callback can use it although it is declared below that method.
     */
    private static final String TAG = MyMoxieCallBack.class.getSimpleName();


    //加载出错的回调，返回是否已拦截处理
    public boolean onError(final MoxieContext moxieContext, int errorCode, Throwable throwable) {
        Log.e(TAG, "onError, throwable=" + throwable.getMessage());
        // Stays true when this class shows its own error view. Otherwise it takes the superclass's
        // answer.
        boolean beIntercepted = true;
        if (errorCode == 1) {
            //页面加载失败时展示自定义的错误view
            moxieContext.addView(getErrorView(moxieContext));
        } else {
            beIntercepted = super.onError(moxieContext, errorCode, throwable);
        }
        return beIntercepted;
    }

    private View getErrorView(final MoxieContext moxieContext) {
        // 默认展示一个可以点击的view
        View view = LayoutInflater.from(context).inflate(R.layout.error_layout, null);
        // The click handler closes the same MoxieContext that reported the error.
        view.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //finish魔蝎页面
                moxieContext.finish();
            }
        });
        return view;
    }
}
