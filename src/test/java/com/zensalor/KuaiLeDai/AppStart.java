package com.zensalor.KuaiLeDai;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import loanserver.LoanServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app on Robolectric against the loan-server replacement,
 * from LaunchActivity to MainActivity's home tab, and writes a PNG of that screen.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        @Test
        public void run() throws Exception {
            LoanServer server = new LoanServer();
            server.start();
            System.setProperty("kuailedai.server", server.url());
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866012034567891");

            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The user allows the phone-state request that LaunchActivity makes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            launch.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent next = shadowOf(launch).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // The home tab shows the layout's 0 until the server's get_home reply arrives.
            TextView credits = main.findViewById(R.id.tv_credits);
            ViewPager banners = main.findViewById(R.id.banner_pager);
            // ... and the first banner's image until Fresco has fetched and decoded it.
            for (int i = 0; i < 200 && ("0".contentEquals(credits.getText()) || banners.getChildCount() == 0
                    || !((SimpleDraweeView) banners.getChildAt(0)).getHierarchy().hasImage()); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Fresco fades the image in from its first draw: let the fade run out, then draw again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start/home.png").getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen: " + png);
            server.stop();
        }
    }
}
