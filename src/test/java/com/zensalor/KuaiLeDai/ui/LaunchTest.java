package com.zensalor.KuaiLeDai.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.Intent;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.ui.activity.LaunchActivity;
import com.zensalor.KuaiLeDai.utils.SPUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class LaunchTest extends AppTestBase {

    @Test
    public void grantedPermissionStoresImeiAndOpensMainAfterOneSecond() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LaunchActivity launch = start(LaunchActivity.class);
        assertEquals("866012034567891", SPUtils.get("imei", ""));
        assertEquals(null, started(launch));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = started(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
