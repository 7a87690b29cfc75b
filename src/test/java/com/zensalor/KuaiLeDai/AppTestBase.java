/*
 * Base class for the Robolectric tests. Each test gets a new LoanServer on loopback, whose URL
 * goes into the kuailedai.server property, plus a fresh EventBus default and a device ID;
 * stopServer tears all of these down. Helpers drive the app's own InteratorIml from the test
 * thread and idle the main looper until replies land. They also build account states in a fixed
 * order: signUp (code, register, logIn), then submitRealName with three uploads, then certify with
 * a bank card and optional contacts. serverAnswers points the app at a canned-reply server for the
 * rest of a test.
 */
package com.zensalor.KuaiLeDai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import com.moxie.client.manager.MoxieStandInActivity;
import com.sun.net.httpserver.HttpServer;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.Md5Encode;
import com.zensalor.KuaiLeDai.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh loan-server replacement on loopback, reached through the app's
 * server setting, on a device with an IMEI; the EventBus starts empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PASSWORD = "123456";
    protected static final String ID_NUMBER = "110101199001011237";
    protected static final String CARD = "6222021234567890128";

    protected LoanServer server;
    protected Context app;
    /**
     * Set only by serverAnswers. JUnit makes a new instance for each test method, so this starts
     * null and stopServer skips it in tests that never call serverAnswers.
     */
    private HttpServer faulty;

    @Before
    public void startServer() throws Exception {
        // Clearing the static default instance makes the next EventBus.getDefault() build a new
        // bus, so subscribers left registered by an earlier test's activities get no events here.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = new LoanServer();
        server.start();
        // Set before any activity or InteratorIml is made, since that is how they reach the
        // server.
        System.setProperty("kuailedai.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // Gives the telephony shadow a device ID, which LaunchActivity stores under imei;
        // LaunchTest clears it to cover the missing-ID case.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866012034567891");
    }

    @After
    public void stopServer() {
        server.stop();
        if (faulty != null) {
            faulty.stop(0);
        }
        System.clearProperty("kuailedai.server");
    }

    /**
     * From now on the app reaches a faulty server that answers the calls with replies in turn, the
     * last one over again; returns the count of calls answered.
     */
    protected AtomicInteger serverAnswers(String... replies) throws IOException {
        AtomicInteger answered = new AtomicInteger();
        // Port 0 takes a free port and backlog 0 the system default; the handler runs on the
        // server's own thread, hence the AtomicInteger.
        faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        faulty.createContext("/", ex -> {
            // The body is drained but never read, so every path and every kind of call gets the
            // same sequence of replies.
            ex.getRequestBody().readAllBytes();
            // Index is the count already answered, capped at the last reply: with replies a and b,
            // calls one, two and three get a, b, b.
            byte[] out = replies[Math.min(answered.get(), replies.length - 1)].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            answered.incrementAndGet();
        });
        faulty.start();
        System.setProperty("kuailedai.server", "http://" + faulty.getAddress().getAddress().getHostAddress()
                + ":" + faulty.getAddress().getPort() + "/");
        return answered;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replies arrive from other threads: idles the main looper until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Checks before each sleep, so a condition that is already true returns at once; 400
        // rounds of 10 ms give about four seconds plus idling time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks and lets ButterKnife's debouncing listener re-arm. */
    protected static void click(View view) {
        // performClick returns true only when the view has a click listener, so this also fails on
        // a view nothing listens to.
        assertTrue(view.performClick());
        idle();
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app, activity));
    }

    /** The user answers the system's permission request, as the system hands the answer back. */
    protected static void answer(Activity a, ShadowActivity.IntentForResult ask, int result) {
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per requested permission, all alike; granting also updates the shadow
        // application so later permission checks agree with the answer.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The activity this one started last, or null. */
    protected static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started intent is seen once and a second call gives the following one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The Moxie page that from started; the user confirms the sign-in there. */
    protected static MoxieStandInActivity confirmInMoxie(Activity from) {
        Intent intent = started(from);
        assertEquals(MoxieStandInActivity.class.getName(), intent.getComponent().getClassName());
        MoxieStandInActivity page = start(MoxieStandInActivity.class, intent);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label; get(0) throws if the
        // page shows none.
        page.getWindow().getDecorView().findViewsWithText(found, "确认授权", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
        return page;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** One request made through the app's own InteratorIml; returns its reply text. */
    protected static String call(Consumer<InteratorIml> request) {
        final Message[] reply = new Message[1];
        request.accept(new InteratorIml(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with Message.obtain because the looper recycles msg after handleMessage
                // returns; a later message would overwrite this one.
                reply[0] = Message.obtain(msg);
            }
        }));
        waitUntil(() -> reply[0] != null);
        return String.valueOf(reply[0].obj);
    }

    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Reads pairs: params(a, 1, b, 2) maps a to 1 and b to 2; an odd count throws on the last
        // key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Registers the phone with PASSWORD and logs in as LoginActivity does. */
    protected void signUp(String phone) {
        // The code must be sent first, because register passes the code the server recorded for
        // this phone, read back through lastCode.
        call(i -> i.send_verify_code(params("mobilePhone", phone, "type", "1")));
        call(i -> i.user_register(params("mobilePhone", phone, "password", Md5Encode.MD5(PASSWORD),
                "verifiyCode", server.lastCode(phone))));
        logIn(phone);
    }

    protected void logIn(String phone) {
        String reply = call(i -> i.user_login(params("mobilePhone", phone, "password", Md5Encode.MD5(PASSWORD))));
        com.zensalor.KuaiLeDai.entity.LoginEntity login = new com.google.gson.Gson().fromJson(reply,
                com.zensalor.KuaiLeDai.entity.LoginEntity.class);
        // Stored for the app's later requests, so screens started after this act as this user.
        SPUtils.put("token", login.getData().getToken());
        SPUtils.put("uid", login.getData().getUid());
        SPUtils.put("phonenumber", phone);
    }

    /** A small file to upload as a photo. */
    protected File photo(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    /** Stored path of an uploaded photo. */
    protected String upload(String name) throws IOException {
        File file = photo(name);
        // Each upload is its own request; the reply's data is the stored path that card_post then
        // refers to.
        String reply = call(i -> i.post_images(file, 1));
        return new com.google.gson.Gson().fromJson(reply, com.zensalor.KuaiLeDai.entity.ImagePostEntity.class).getData();
    }

    /** Real name submitted (checking), reviewed as passed when passed is true. */
    protected void submitRealName(String phone, boolean passed) throws IOException {
        Map<String, String> card = params("idName", "张三", "idNumber", ID_NUMBER, "gender", "男",
                "idCardFrontPhoto", upload("f.jpg"), "idCardBackPhoto", upload("b.jpg"), "idCardHandPhoto", upload("h.jpg"));
        call(i -> i.card_post(card));
        if (passed) {
            server.review(phone, "realName", true, null);
        }
    }

    /** Signed up, real name and bank card passed, and with contacts when asked: a borrower. */
    protected void certify(String phone, boolean contacts) throws IOException {
        signUp(phone);
        submitRealName(phone, true);
        call(i -> i.post_bank_information(params("name", "张三", "mobileName", phone, "cardNumber", CARD)));
        server.review(phone, "bank", true, null);
        if (contacts) {
            call(i -> i.emergency_contanct_post("[{\"name\":\"李四\",\"mobilePhone\":\"13900000001\",\"relationship\":\"爸爸\"},"
                    + "{\"name\":\"王五\",\"mobilePhone\":\"13900000002\",\"relationship\":\"朋友\"}]"));
        }
    }
}
