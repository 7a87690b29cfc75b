/*
 * Covers LaunchActivity's phone-state permission paths. Granted before start, it stores the device
 * ID under imei and opens MainActivity after a one-second delay. Granted when asked, it opens
 * MainActivity at once and finishes. Refused, or granted with no device ID, it shows a
 * non-cancelable JumpSettingDialog whose button opens this app's system settings page.
 */
package com.zensalor.KuaiLeDai.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.ui.activity.LaunchActivity;
import com.zensalor.KuaiLeDai.utils.SPUtils;
import com.zensalor.KuaiLeDai.view.JumpSettingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class LaunchTest extends AppTestBase {

    /**
     * Passed both to the shadow and to onRequestPermissionsResult, so the two agree.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void grantedPermissionStoresImeiAndOpensMainAfterOneSecond() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LaunchActivity launch = start(LaunchActivity.class);
        assertEquals("866012034567891", SPUtils.get("imei", ""));
        // Nothing yet: the start of MainActivity is posted with a delay, which idleFor then runs
        // out.
        assertEquals(null, started(launch));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = started(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionGrantedWhenAskedOpensMainAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE_STATE);
        LaunchActivity launch = start(LaunchActivity.class);
        // Granting on the shadow first matters, because delivering the result by hand leaves the
        // shadow's permission state unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        launch.onRequestPermissionsResult(1, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("866012034567891", SPUtils.get("imei", ""));
        assertEquals(MainActivity.class.getName(), started(launch).getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void refusedPermissionOrNoDeviceIdShowsSettingsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE_STATE);
        LaunchActivity refused = start(LaunchActivity.class);
        assertEquals(PHONE_STATE[0], shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // Without this, the prompt's intent would be the next started one, and the null check in
        // assertSettingsDialog would fail.
        shadowOf(refused).clearNextStartedActivities(); // the system's permission prompt
        refused.onRequestPermissionsResult(1, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        assertSettingsDialog(refused);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        // The permission is now granted but the telephony shadow returns no ID, which takes the
        // same dialog path.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        LaunchActivity noId = start(LaunchActivity.class);
        assertSettingsDialog(noId);
    }

    /** The not cancelable dialog says why and leads to this app's settings page; main never opens. */
    private void assertSettingsDialog(LaunchActivity launch) {
        // The latest dialog overall, so the second call sees noId's dialog rather than refused's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JumpSettingDialog && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.telephone_permession),
                ((TextView) dialog.findViewById(R.id.tv_messsage)).getText().toString());
        // Two seconds exceed the one-second delay of the granted path, so this shows no delayed
        // start of MainActivity is pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, started(launch));
        click(dialog.findViewById(R.id.tv_dismiss));
        Intent settings = started(launch);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
