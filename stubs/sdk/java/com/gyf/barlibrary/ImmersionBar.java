/*
 * Stand-in for com.gyf.barlibrary.ImmersionBar (not served by any registry), the members LoginActivity
 * calls: statusBarDarkFont(true) + init() turn the status-bar icons dark on the activity's window
 * (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, API 23+); destroy() clears that flag again.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class ImmersionBar {

    private final Activity activity;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public void init() {
        setLightStatusBar(darkFont);
    }

    public void destroy() {
        setLightStatusBar(false);
    }

    private void setLightStatusBar(boolean on) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(on ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
