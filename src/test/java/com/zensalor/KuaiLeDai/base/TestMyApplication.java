package com.zensalor.KuaiLeDai.base;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this in place of MyApplication: Fresco's SoLoader needs test mode on the host.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
