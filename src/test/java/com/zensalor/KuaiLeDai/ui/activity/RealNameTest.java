/*
 * Tests the real-name verification flow under Robolectric: the form with three ID photos, a sex
 * picker and submit checks, then the checking, failed and passed status screens. form() registers
 * Media under the "media" authority before the activity starts, so every MediaStore insert the
 * activity makes is recorded there. shoot() then writes a real PNG at the last recorded path,
 * returns RESULT_OK and waits for the slot's preview to change. The tests first sign up PHONE
 * through the base class and drive review results through the test server, so each screen loads
 * what the server holds for that number.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.view.RealnameFailedDialog;
import com.zensalor.KuaiLeDai.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealNameTest extends AppTestBase {

    /**
     * Every test signs up this number first; submitRealName and server.review are keyed on it as
     * well.
     */
    private static final String PHONE = "13800000011";

    /** MediaStore of the device: insert keeps the DATA path the camera writes to, query gives it back. */
    public static class Media extends ContentProvider {
        /**
         * A path's index in this list is the row id that insert returns, so query can map the
         * uri's id back to the path. The last entry is always the newest capture target.
         */
        final List<String> paths = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids start at 0: the first insert returns the base uri with /0 appended, the second
            // /1.
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }
        /**
         * Selection and sort arguments are ignored. The uri's id picks the path, and the row holds
         * one value, so the requested projection must name exactly one column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri))});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Set by form(). shoot() reads the paths that this instance recorded.
     */
    private Media media;

    private RealNameInformationCheckActivity form() {
        // Storage is marked mounted before the activity is started, so the activity sees it
        // mounted from its first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaStore's authority is "media", so inserts into MediaStore image URIs land in this
        // provider instance.
        media = Robolectric.setupContentProvider(Media.class, "media");
        return start(RealNameInformationCheckActivity.class);
    }


    /** The camera of slot 1..3 takes a picture; waits until the upload shows its preview. */
    private void shoot(RealNameInformationCheckActivity a, ImageView slot) throws Exception {
        // Kept so the wait below can detect a new drawable object on the slot, not just any
        // drawable.
        Object placeholder = slot.getDrawable();
        click(slot);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // If the first intent started for a result is a permission request, it is granted, and the
        // next started intent is taken as the camera.
        if (camera.intent.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            answer(a, camera, PackageManager.PERMISSION_GRANTED);
            camera = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The activity inserted a row before it launched the camera, so the newest recorded path
        // is where this capture must go.
        File file = new File(media.paths.get(media.paths.size() - 1));
        // The parent directory may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 1200x900 PNG. The submit test later expects the uploaded copy to be 800x600: the
            // long side is scaled to 800 and the 4:3 ratio is kept.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null, so the activity has to find the picture through the path it
        // inserted, not through the returned intent.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload and the preview happen asynchronously, hence a wait rather than an assert.
        waitUntil(() -> slot.getDrawable() != placeholder);
    }

    /** Opens the sex popup and confirms item index (0 男, 1 女) of the wheel. */
    private void chooseSex(RealNameInformationCheckActivity a, int index) {
        // rlSex opens the popup. The latest popup window on the application is the one just shown.
        click(a.rlSex);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = popup.getContentView().findViewById(R.id.wheel_view);
        // Idles so the wheel is laid out first. Its height is 0 before layout, and the scroll
        // below would not move.
        idle();
        // The offset is a third of the wheel height per index. For example, index 1 on a 300 px
        // wheel scrolls 100 px.
        wheel.scrollTo(0, wheel.getHeight() / 3 * index);
        // A synthetic ACTION_UP makes the wheel settle on the item under the scrolled position.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Gives the settle 200 ms to finish before OK reads the selection.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        click(popup.getContentView().findViewById(R.id.tv_ok));
        assertFalse(popup.isShowing());
    }

    @Test
    public void photosSexAndSubmit_refusalDialogThenCheckingScreen() throws Exception {
        signUp(PHONE);
        RealNameInformationCheckActivity a = form();
        shoot(a, a.ivIdentityFront);
        shoot(a, a.ivIdentityOpposite);
        shoot(a, a.ivIdentityByhand);
        shadowOf(a).clearNextStartedActivities(); // the permission request and the cameras
        chooseSex(a, 1);
        assertEquals("女", a.spUserSex.getText().toString());
        click(a.rlSex); // opened again and cancelled: 女 is what goes up
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancle));
        a.etUserName.setText("李四");
        a.etIdentity.setText(ID_NUMBER);
        click(a.tvCommit);
        // ID_NUMBER is shown later with sex 男, so submitting it with 女 chosen is refused. The
        // refusal comes back asynchronously in a RealnameFailedDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RealnameFailedDialog);
        assertEquals("性别与身份证号不符", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_messsage)).getText().toString());
        // Only the ID number changes. The three photos and the chosen sex are kept from the
        // refused attempt.
        a.etIdentity.setText("11010519491231002X");
        click(a.tvCommit);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = started(a);
        assertEquals(RealNameCheckingActivity.class.getName(), next.getComponent().getClassName());
        // This is the same jump extra that statusScreens passes to open the checking screen
        // directly.
        assertEquals("jumpbythree", next.getStringExtra("jump"));
        assertEquals("提交成功，请等待审核", toast());
        // what went up is the compressed copy: JPEG, long side 800
        byte[] front;
        // The private field frontServerImgPath holds the upload's path on the test server, which
        // is appended to server.url() to fetch the stored bytes.
        try (InputStream in = new URL(server.url() + field(a, "frontServerImgPath")).openStream()) {
            front = in.readAllBytes();
        }
        Bitmap sent = BitmapFactory.decodeByteArray(front, 0, front.length);
        assertEquals(800, sent.getWidth());
        // 1200x900 scaled by 800/1200 gives 800x600.
        assertEquals(600, sent.getHeight());
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so the field
     * must be declared on the runtime class itself.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * No wait follows the click. These form checks are expected to show their toast before any
     * request is made.
     */
    private static void commitShows(RealNameInformationCheckActivity a, String message) {
        click(a.tvCommit);
        assertEquals(message, toast());
    }

    @Test
    public void formChecksAndRefusedCamera() throws Exception {
        signUp(PHONE);
        RealNameInformationCheckActivity a = form();
        // The checks run in a fixed order: name, ID number, sex, ID validity, photos. Each step
        // fills only the field the last message asked for.
        commitShows(a, "请输入姓名");
        a.etUserName.setText("李四");
        commitShows(a, "请输入身份证号");
        // A 14-digit number passes the empty check, but its format is reported only after a sex is
        // chosen.
        a.etIdentity.setText("11010119900101");
        commitShows(a, "请输入性别");
        chooseSex(a, 0);
        commitShows(a, "身份证号有误，请重新输入");
        a.etIdentity.setText(ID_NUMBER);
        commitShows(a, "照片信息不完整");
        assertEquals("男", a.spUserSex.getText().toString());
        click(a.ivIdentityOpposite);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        // Denying the permission must show a toast and start no camera.
        answer(a, ask, PackageManager.PERMISSION_DENIED);
        assertEquals("请开启权限~", toast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        click(a.backBtn);
        assertTrue(a.isFinishing());
    }

    private static String today() {
        // Uses the JVM's default time zone and the yyyy-MM-dd form the status screens display.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void statusScreens() throws Exception {
        signUp(PHONE);
        // Puts a real-name submission for PHONE on the server, so the status screens have data to
        // load.
        submitRealName(PHONE, false);
        RealNameCheckingActivity checking = start(RealNameCheckingActivity.class,
                new Intent(app, RealNameCheckingActivity.class).putExtra("jump", "jumpbythree"));
        waitUntil(() -> checking.notice.getVisibility() == View.VISIBLE);
        assertEquals(today(), checking.tvTime.getText().toString());
        assertEquals("(2秒后返回首页)", checking.notice.getText().toString());
        // At 2 s nothing has started yet. At 3.5 s MainActivity has started, so the return to home
        // fires somewhere between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, started(checking));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), started(checking).getComponent().getClassName());

        // A refused review with a reason. The failed screen shows that reason in tvCommitReview,
        // and the wait keys on it because loading is asynchronous.
        server.review(PHONE, "realName", false, "身份证照片不清晰");
        RealNameCheckFailedActivity failed = start(RealNameCheckFailedActivity.class);
        waitUntil(() -> failed.tvCommitReview.getText().toString().equals("身份证照片不清晰"));
        assertEquals(today(), failed.tvtime.getText().toString());
        // The resubmit button leads back to the form.
        click(failed.findViewById(R.id.tv_commit_picture));
        assertEquals(RealNameInformationCheckActivity.class.getName(), started(failed).getComponent().getClassName());

        // A passed review. The success screen shows the name, ID number, birth date and sex stored
        // for the earlier submission.
        server.review(PHONE, "realName", true, null);
        RealNameCheckSuccessActivity passed = start(RealNameCheckSuccessActivity.class);
        waitUntil(() -> passed.tvName.getText().toString().equals("张三"));
        assertEquals(ID_NUMBER, passed.tvUserIdentification.getText().toString());
        assertEquals("1990-01-01", passed.tvDateOfBirth.getText().toString());
        assertEquals("男", passed.tvSex.getText().toString());
    }
}
