/*
 * Stand-in for the Moxie data-import SDK's start call (the SDK is not served by any registry):
 * MoxieSDK.start opens MoxieStandInActivity, the sign-in page of the task, which reports to the
 * given callback.
 */
package com.moxie.client.manager;

import android.app.Activity;
import android.content.Intent;

public class MoxieSDK {

    static MoxieCallBack callBack;

    public static void start(Activity activity, String taskType, MoxieCallBack callBack) {
        MoxieSDK.callBack = callBack;
        activity.startActivity(new Intent(activity, MoxieStandInActivity.class)
                .putExtra(MoxieStandInActivity.EXTRA_TASK_TYPE, taskType));
    }
}
