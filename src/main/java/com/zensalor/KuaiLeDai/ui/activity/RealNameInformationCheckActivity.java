/*
 * Collects a user's name, ID number, sex and three ID-card photos, uploads each photo as soon as
 * it is taken, and then submits all the values in one request. Tapping a photo slot requests
 * storage and camera permissions on API 23 and above, after which PermissionGen calls the matching
 * startCamera method; on older versions the camera opens directly. onActivityResult resolves the
 * captured image to a path, makes a resized copy with BitMapUtil and passes it to
 * interator.post_images. Replies from interator arrive as messages on handler, which stores each
 * photo's server path, shows the preview and deletes the copy, or reports the submit result. The
 * commit check passes only once all three server paths are set, so every upload must succeed
 * before upLoadInfo can run.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.ContactsInformation;
import com.zensalor.KuaiLeDai.entity.ImagePostEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.Interator;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.BitMapUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.RealnameFailedDialog;
import com.zensalor.KuaiLeDai.view.WheelView;
import com.zensalor.KuaiLeDai.view.autoScrollViewPager.checkmanorwomendialog;
import com.zensalor.common.FileProvider7;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证信息核验
 */
public class RealNameInformationCheckActivity extends ToolBarActivity {

    /**
     * ButterKnife fills these view fields during ButterKnife.bind in onCreate, so they are null
     * before that call.
     */
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_identity)
    EditText etIdentity;
    @BindView(R.id.iv_identity_front)
    ImageView ivIdentityFront;
    @BindView(R.id.iv_identity_opposite)
    ImageView ivIdentityOpposite;
    @BindView(R.id.iv_identity_byhand)
    ImageView ivIdentityByhand;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.tv_user_identification)
    TextView tvUserIdentification;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_sex)
    TextView tvUserSex;
    @BindView(R.id.sp_user_sex)
    TextView spUserSex;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    /**
     * Created in onCreate with handler, so every network reply comes back as a Message handled by
     * handler.
     */
    private Interator interator;
    /**
     * Server-side paths of the uploaded photos. Only handler sets them, and only on a code-1
     * upload reply. All three must be non-empty before submission.
     */
    private String frontServerImgPath;
    private String backServerImgPath;
    private String byhandServerImgPath;
    private String userName;
    private String identity;
    /**
     * Resized copies sent to the server. Each one is deleted after a successful upload of its
     * slot.
     */
    private File frontFile;
    private File backFile;
    private File handFile;
    /**
     * Local paths of the captured images. They are kept so handler can decode the preview once the
     * matching upload succeeds.
     */
    private String realFilePathFront;
    private String realFilePathBack;
    private String realFilePathByhand;
    /**
     * Files the camera is asked to write into, one per photo slot.
     */
    private File fileOne, fileTwo, fileThree;
    /**
     * Requested together as one set before each camera launch on API 23 and above.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Each constant serves three roles: the PermissionGen request code, the startActivityForResult
     * request code, and the selector for a branch in onActivityResult. For example, 2 always means
     * the back of the card.
     */
    private static final int PHOTO_REQUEST_GALLERY_ONE = 1;
    private static final int PHOTO_REQUEST_GALLERY_TWO = 2;
    private static final int PHOTO_REQUEST_GALLERY_THREE = 3;
    private checkmanorwomendialog sexDialog;
    private TextView ok, tvwomanselect, tvmanselect, tvnotmanselect, tvwomannotselect, tvcancle;
    private WheelView wheelView;
    /**
     * The sex chosen in the wheel. It stays null until the sex row is first tapped, and the commit
     * check reports a null value as missing.
     */
    private String sex;
    private int isman = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_check);
        // Paired with the unregister call in onDestroy; onOtherLogin receives events only while
        // this activity is registered.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        getIntent().getExtras();
        // The handler field is initialized during construction, before onCreate runs, so it is
        // already non-null when passed here.
        interator = new InteratorIml(handler);
        pageName.setText("信息核验");

    }

    @OnClick({R.id.iv_identity_front, R.id.iv_identity_opposite, R.id.iv_identity_byhand, R.id.tv_commit, R.id.back_btn, R.id.rl_sex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Presets sex to the first wheel item, which matches index 0 passed to setItems, so
            // tapping OK without scrolling selects "男".
            case R.id.rl_sex:
                sex = "男";
                sexDialog = new checkmanorwomendialog(RealNameInformationCheckActivity.this, onClickListener);
                //showAtLocation(View parent, int gravity, int x, int y)
                sexDialog.showAtLocation((View) findViewById(R.id.rl_sex), Gravity.CENTER, 0, 0);
                // The popup is built with onClickListener, whose tv_ok and tv_cancle cases use the
                // same ids as the views looked up here.
                View contentView = sexDialog.getContentView();
                ok = contentView.findViewById(R.id.tv_ok);
                tvcancle = contentView.findViewById(R.id.tv_cancle);
                wheelView = contentView.findViewById(R.id.wheel_view);
                wheelView.setItems(getSexes(), 0);
                // Scrolling only updates sex; the visible label changes only when OK is tapped.
                wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(int selectedIndex, String item) {
                        sex = item;
                        Log.e("wheeltag", "wheeltag:" + selectedIndex + "item:" + item);
                    }
                });
                break;
            // On API 23 and above, the camera is started later from requestOneSuccess once the
            // grant arrives, not here. Older versions grant permissions at install, so the camera
            // opens at once.
            case R.id.iv_identity_front:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionGen.with(this)
                            .addRequestCode(PHOTO_REQUEST_GALLERY_ONE)
                            .permissions(PERMISSIONS)
                            .request();
                } else {
                    startCameraOne();
                }

                break;
            case R.id.iv_identity_opposite:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionGen.with(this)
                            .addRequestCode(PHOTO_REQUEST_GALLERY_TWO)
                            .permissions(PERMISSIONS)
                            .request();
                } else {
                    startCameraTwo();
                }

                break;
            case R.id.iv_identity_byhand:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionGen.with(this)
                            .addRequestCode(PHOTO_REQUEST_GALLERY_THREE)
                            .permissions(PERMISSIONS)
                            .request();
                } else {
                    startCameraThree();
                }

                break;
            // The checks run in order and stop at the first failure, so only one toast appears.
            // For example, an empty name together with an empty ID number reports only the name.
            case R.id.tv_commit:
                userName = etUserName.getText().toString();
                identity = etIdentity.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast(RealNameInformationCheckActivity.this, "请输入姓名");
                } else if (TextUtils.isEmpty(identity)) {
                    ToastUtils.showToast(RealNameInformationCheckActivity.this, "请输入身份证号");
                } else if (TextUtils.isEmpty(sex)) {
                    ToastUtils.showToast(RealNameInformationCheckActivity.this, "请输入性别");
                } else if (identity.length() < 18) {
                    ToastUtils.showToast(RealNameInformationCheckActivity.this, "身份证号有误，请重新输入");
                } else if (TextUtils.isEmpty(frontServerImgPath) || TextUtils.isEmpty(backServerImgPath) || TextUtils.isEmpty(byhandServerImgPath)) {
                    ToastUtils.showToast(RealNameInformationCheckActivity.this, "照片信息不完整");
                } else {
                    upLoadInfo();
                }
                break;
            case R.id.back_btn:
                finish();
                break;

        }
    }

    /**
     * The order matters: index 0 is the wheel's initial selection and the value preset in sex.
     */
    private ArrayList getSexes() {
        ArrayList list = new ArrayList();
        list.add("男");
        list.add("女");
        return list;
    }

    /**
     * Starts the camera for the front of the card. The output file is named from
     * System.currentTimeMillis() plus ".png". Nothing happens when external storage is not
     * mounted.
     */
    private void startCameraOne() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {

            fileOne = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".png");
            // Below Android 7.0 the output Uri comes from FileProvider7. From 7.0 on, a MediaStore
            // row is inserted with the file path in DATA, and the returned content Uri is handed
            // to the camera.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // 从文件中创建uri
                imgUri1 = FileProvider7.getUriForFile(this, fileOne);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri1);

            } else {
                //兼容android7.0 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, fileOne.getAbsolutePath());
                //检查是否有存储权限，以免崩溃

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                imgUri1 = this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri1);

            }
            // This request code routes the result to the first branch of onActivityResult.
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY_ONE);
        }

    }

    /**
     * Output Uris of the three camera launches. onActivityResult reads them back to find the saved
     * image, so each one is replaced by the next launch of the same slot.
     */
    private Uri imgUri1, imgUri2, imgUri3;

    /**
     * Same flow as startCameraOne, but for the back of the card, with the result returned under
     * PHOTO_REQUEST_GALLERY_TWO.
     */
    private void startCameraTwo() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        fileTwo = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".png");
        if (hasSdcard()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // 从文件中创建uri
                imgUri2 = FileProvider7.getUriForFile(this, fileTwo);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri2);
            } else {
                //兼容android7.0 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, fileTwo.getAbsolutePath());
                //检查是否有存储权限，以免崩溃
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                imgUri2 = this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri2);
            }
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY_TWO);
        }

    }

    /**
     * Same flow for the hand-held photo, with the result returned under
     * PHOTO_REQUEST_GALLERY_THREE.
     */
    private void startCameraThree() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        fileThree = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".png");
        if (hasSdcard()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // 从文件中创建uri
                imgUri3 = FileProvider7.getUriForFile(this, fileThree);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri3);
            } else {
                //兼容android7.0 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, fileThree.getAbsolutePath());
                //检查是否有存储权限，以免崩溃
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                imgUri3 = this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri3);
            }
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY_THREE);
        }

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED; a read-only mount gives
     * false.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread. Its
     * messages are therefore handled on the main thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Image upload reply: msg.obj is JSON parsed into ImagePostEntity, and only code 1
                // is acted on. msg.arg1 values 1, 2 and 3 pick the front, back and hand-held
                // slots, matching the tags passed to post_images.
                case 268435465:
                    ImagePostEntity postImageEntity = new Gson().fromJson(msg.obj.toString(), ImagePostEntity.class);
                    if (postImageEntity.getCode() == 1) {
                        switch (msg.arg1) {
                            case 1:
                                frontServerImgPath = postImageEntity.getData();
                                // The preview is decoded from the local capture. The resized copy
                                // is deleted afterward because the server path now stands for the
                                // photo.
                                setImageBitmap(ivIdentityFront, realFilePathFront);
                                BitMapUtil.deleteFile(frontFile);
                                break;

                            case 2:
                                backServerImgPath = postImageEntity.getData();
                                setImageBitmap(ivIdentityOpposite, realFilePathBack);
                                BitMapUtil.deleteFile(backFile);
                                break;

                            case 3:
                                byhandServerImgPath = postImageEntity.getData();
                                setImageBitmap(ivIdentityByhand, realFilePathByhand);
                                BitMapUtil.deleteFile(handFile);
                                break;
                        }

                    }
                    break;
                // Shows an upload failure and re-enables commit, which upLoadInfo disabled before
                // sending.
                case 25:
                    ToastUtils.showToast(getApplicationContext(), "上传失败");
                    if (tvCommit != null) {
                        tvCommit.setClickable(true);
                    }

                    break;
                // Submit reply: code 200 opens RealNameCheckingActivity with the jump extra, code
                // 500 shows the message in RealnameFailedDialog, and any other code toasts the
                // data. Every branch re-enables commit.
                case 22:
                    ContactsInformation contactsInformation = new Gson().fromJson(msg.obj.toString(), ContactsInformation.class);
                    if (contactsInformation.getCode() == 200) {
                        tvCommit.setClickable(true);
                        ToastUtils.showToast(RealNameInformationCheckActivity.this, contactsInformation.getData());
                        Intent intent = new Intent(RealNameInformationCheckActivity.this, RealNameCheckingActivity.class);
                        intent.putExtra("jump", "jumpbythree");
                        startActivity(intent);


                    } else if (contactsInformation.getCode() == 500) {
                        tvCommit.setClickable(true);
                        RealnameFailedDialog unauthorizedDialog = new RealnameFailedDialog(RealNameInformationCheckActivity.this, contactsInformation.getMessage());
                        unauthorizedDialog.show();

                    } else {
                        tvCommit.setClickable(true);
                        ToastUtils.showToast(RealNameInformationCheckActivity.this,contactsInformation.getData());
                    }
                    break;
            }
        }
    };

    private void upLoadInfo() {
        // Disabled so repeated taps cannot send duplicate requests while one is in flight. Handler
        // cases 22 and 25 turn it back on.
        tvCommit.setClickable(false);
        // The photo values are the server paths returned by the uploads, not local files.
        Map<String, String> params = new HashMap<>();
        params.put("idName", userName);
        params.put("idNumber", identity);
        params.put("gender", sex);
        params.put("idCardFrontPhoto", frontServerImgPath);
        params.put("idCardBackPhoto", backServerImgPath);
        params.put("idCardHandPhoto", byhandServerImgPath);
        interator.card_post(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_GALLERY_ONE) {
            // Turns the Uri given to the camera back into a path. A null path skips the upload
            // without any message.
            realFilePathFront = getRealFilePath(imgUri1);
            try {
                if (realFilePathFront != null) {
                    // Writes a resized copy under a fixed file name for this slot, then uploads it
                    // tagged 1. A FileNotFoundException is only printed, and the slot stays
                    // without a server path.
                    frontFile = BitMapUtil.bitMap2NewFile(realFilePathFront, "idCardFrontPhoto.jpg", 800);
                    interator.post_images(frontFile, 1);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_GALLERY_TWO) {
            realFilePathBack = getRealFilePath(imgUri2);
            try {
                if (realFilePathBack != null) {
                    // Same steps for the back of the card, tagged 2 so handler stores the reply in
                    // backServerImgPath.
                    backFile = BitMapUtil.bitMap2NewFile(realFilePathBack, "idCardBackPhoto.jpg", 800);
                    interator.post_images(backFile, 2);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_GALLERY_THREE) {
            realFilePathByhand = getRealFilePath(imgUri3);
            try {
                if (realFilePathByhand != null) {
                    // Same steps for the hand-held photo, tagged 3 so handler stores the reply in
                    // byhandServerImgPath.
                    handFile = BitMapUtil.bitMap2NewFile(getRealFilePath(imgUri3), "idCardHandPhoto.jpg", 800);
                    interator.post_images(handFile, 3);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each pair answers the permission request made with the same constant in onViewClicked, which
     * is also the request code of that camera launch.
     */
    @PermissionSuccess(requestCode = PHOTO_REQUEST_GALLERY_ONE)
    public void requestOneSuccess() {
        startCameraOne();
    }

    @PermissionFail(requestCode = PHOTO_REQUEST_GALLERY_ONE)
    public void requestOneFailed() {
        ToastUtils.showToast(RealNameInformationCheckActivity.this, "请开启权限~");
    }

    @PermissionSuccess(requestCode = PHOTO_REQUEST_GALLERY_TWO)
    public void requestTwoSuccess() {
        startCameraTwo();
    }

    @PermissionFail(requestCode = PHOTO_REQUEST_GALLERY_TWO)
    public void requestTwoFailed() {
        ToastUtils.showToast(RealNameInformationCheckActivity.this, "请开启权限~");
    }

    @PermissionSuccess(requestCode = PHOTO_REQUEST_GALLERY_THREE)
    public void requestThreeSuccess() {
        startCameraThree();
    }

    @PermissionFail(requestCode = PHOTO_REQUEST_GALLERY_THREE)
    public void requestThreeFailed() {
        ToastUtils.showToast(RealNameInformationCheckActivity.this, "请开启权限~");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns a camera output Uri into a filesystem path. Uris without a scheme and file Uris return
     * their path, and content Uris are queried for the DATA column of the first row. A null Uri,
     * any other scheme, an empty cursor or a missing column all return null.
     */
    public String getRealFilePath(Uri uri) {
        String file_path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                file_path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                file_path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            file_path = cursor.getString(index);
                        }
                    }
                    // Closed whether or not a row was found, once the query returned a cursor.
                    cursor.close();
                }
            }
        }
        return file_path;
    }

    /**
     * Decodes a downscaled preview sized to the ImageView, using the view's current width and
     * height as targets, so the view must already be laid out.
     */
    private void setImageBitmap(ImageView photoImageView, String photoPath) {
//这里获取view的宽高值
        int targetWidth = photoImageView.getWidth();
        int targetHeight = photoImageView.getHeight();
//获取bitmap的宽高值
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
//这里设置true后是表示只解码图片边框参数，不获取实际bitmap，也为了提高加载速度
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);
//获取宽高值
        int bitmapWidth = bmpFactoryOptions.outWidth;
        int bitmapHeight = bmpFactoryOptions.outHeight;
//inSampleSize表示缩略图大小为原始图片大小的几分之一，1表示全尺寸，4表示1/4的比例
        int inSampleSize = 1;
        // Example: a 4000x3000 photo shown in an 800x600 view gives ratios 5 and 5, so
        // inSampleSize is 5. BitmapFactory rounds a value that is not a power of two down, here to
        // 4.
        if (bitmapWidth > targetWidth || bitmapHeight > targetHeight) {
            int widthRatio = Math.round((float) bitmapWidth / (float) targetWidth);
            int heightRatio = Math.round((float) bitmapHeight / (float)
                    targetHeight);
            // Taking the smaller ratio keeps both decoded sides close to or above the view size,
            // which CENTER_CROP then fills.
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
//这里一定要将其设置回false，因为之前我们将其设置成了true
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);
        photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoImageView.setImageBitmap(bitmap);

    }

    /**
     * Shared by the sex popup's OK and cancel views.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {//匿名类 直接实现点击方法
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_cancle:
                    // Cancel closes the dialog and keeps the value the label shows.
                    sex = spUserSex.getText().toString();
                    sexDialog.dismiss();
                    break;
                // Copies the wheel's current choice into the label. Submission reads sex, so the
                // label and sex agree after either button.
                case R.id.tv_ok:
                    spUserSex.setText(sex);
                    sexDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread. It shows the event message, opens LoginActivity and closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(RealNameInformationCheckActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
