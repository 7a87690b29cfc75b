/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.auth.AuthActivity (the SDK is not served by any
 * registry). The app only names the class (a log tag in RepayDetalisActivity) and declares it in the
 * manifest; it is a plain activity.
 */
package com.alipay.sdk.auth;

import android.app.Activity;

public class AuthActivity extends Activity {
}
