package com.zensalor.KuaiLeDai.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The banner pages of AutoScrollPagerAdapter load their images through Fresco.
        Fresco.initialize(this);
    }
}
