/*
 * Stand-in for the Unicorn customer-service SDK's com.qiyukf.unicorn.api.Unicorn (not served by any
 * registry). Holds the user set last; the service is available once a user is set; opening the
 * service shows ServiceStandInActivity with the title and that user.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

public class Unicorn {

    private static YSFUserInfo userInfo;

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static boolean isServiceAvailable() {
        return userInfo != null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceStandInActivity.class);
        intent.putExtra(ServiceStandInActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceStandInActivity.EXTRA_USER, userInfo == null ? null : userInfo.userId);
        intent.putExtra(ServiceStandInActivity.EXTRA_DATA, userInfo == null ? null : userInfo.data);
        intent.putExtra(ServiceStandInActivity.EXTRA_SOURCE, source == null ? null : source.uri);
        context.startActivity(intent);
    }
}
