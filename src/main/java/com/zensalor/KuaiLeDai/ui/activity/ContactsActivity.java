/*
 * Collects two emergency contacts before a loan. Tapping either name field asks for the contacts
 * permission on Android 6.0 and later, then opens the system phone picker. The picked name and
 * number are sent through the interator for a server check, and the handler fills the matching
 * slot only when the reply has code 200, using the shared flag and result fields set in
 * onActivityResult. The next-step button serializes both contacts, with their chosen relationship
 * labels, to JSON and posts them; a 200 reply opens JinErSelectActivity and carries the borrow
 * amount forward.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.Contact;
import com.zensalor.KuaiLeDai.entity.LoginEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.utils.ContactsUtils;
import com.zensalor.KuaiLeDai.utils.NetworkUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 紧急联系人
 */

public class ContactsActivity extends ToolBarActivity {

    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView tvTitle;
    @BindView(R.id.name1)
    EditText etFirstName;
    @BindView(R.id.relationship1)
    TextView tvFirstLink;
    @BindView(R.id.name2)
    EditText etSecondName;
    @BindView(R.id.relationship2)
    TextView tvSecondLink;
    @BindView(R.id.next_step)
    Button nextStep;

    /**
     * Phone numbers of the two contacts. Each is set only in the handler after a 200 check for its
     * slot, and the next-step post reads them as they are at that moment.
     */
    private String firstPhone;
    private String secondPhone;

    /**
     * Borrow amount passed in by the caller. It stays 0 when there are no extras or the key is
     * absent, because Bundle.getInt defaults to 0, and it is forwarded unchanged to the next
     * screen.
     */
    private int borrowmoney;
    /**
     * Runtime permission requested through PermissionGen before the picker opens on API 23 and
     * later.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    /**
     * Each code serves both as the PermissionGen request code and as the startActivityForResult
     * code, so the permission callback and the picker result for one tap route to the same contact
     * slot.
     */
    private final static int REQ_CODE_CONTACTS_FIRST = 0;
    private final static int REQ_CODE_CONTACTS_SECOND = 1;
    /**
     * Last picked contact as returned by ContactsUtils.getPhoneContacts: index 0 is used as the
     * name and index 1 as the phone number.
     */
    private String[] result;
    /**
     * Seven relationship labels shown in both dialogs; the tapped label's text, not its index, is
     * what the next-step post sends.
     */
    private final String[] mLink = {"爸爸", "妈妈", "亲戚", "朋友", "同事", "配偶", "兄弟"};
    /**
     * Slot that the pending check belongs to: 0 before any pick, 1 for the first contact, 2 for
     * the second. The handler's case 32 reads it, so it must be set before the request is sent.
     */
    private int flag = 0;
    /**
     * Reused for each submission; it is cleared before the two new entries are added, so repeated
     * taps still send exactly two contacts.
     */
    List<Contact> contactList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onOtherLogin can receive events for
        // the whole life of the screen.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            borrowmoney = bundle.getInt("borrowmoney");
        }
        tvTitle.setText(R.string.emergency_contact);
        // The handler field is initialized when the instance is constructed, before onCreate runs,
        // so it is already non-null when passed here.
        interator = new InteratorIml(handler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen matches requestCode to the methods annotated with @PermissionSuccess or
        // @PermissionFail below.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, which leaves both slots and the
        // flag unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_CONTACTS_FIRST) {
                if (data != null) {
                    try {
                        // Set before the request is sent so that the reply is applied to the first
                        // slot.
                        flag = 1;
                        //处理返回的data,获取选择的联系人信息
                        Uri uri = data.getData();
                        if (result != null) {
                            result = null;
                        }
                        // The name and number are not shown yet; they reach the fields only after
                        // the server accepts them.
                        result = ContactsUtils.getPhoneContacts(uri);
                        if (interator != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("mobilePhone", result[1]);
                            params.put("name", result[0]);
                            // The relationship sent with this check is the fixed string "1" for
                            // both slots, whatever label was chosen in the dialog.
                            params.put("relationship", 1 + "");
                            interator.get_contacts_result(params);
                        }
                    } catch (Exception e) {
                        // A failure while reading the contact or building the request is only
                        // logged. The slot is left unchanged, but flag keeps its new value.
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQ_CODE_CONTACTS_SECOND) {
                if (data != null) {
                    try {
                        // Same flow as the first slot, but flag 2 directs the reply to the second
                        // name field.
                        flag = 2;
                        Uri uri = data.getData();
                        if (result != null) {
                            result = null;
                        }
                        result = ContactsUtils.getPhoneContacts(uri);
                        if (interator != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("mobilePhone", result[1]);
                            params.put("name", result[0]);
                            params.put("relationship", 1 + "");
                            interator.get_contacts_result(params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Strips dashes, then spaces, then every "+86" anywhere in the string. For example "+86
     * 123-4567" becomes "+86 1234567", then "+861234567", then "1234567".
     */
    private String getReplaceNumber(String phone) {
        String number = phone;
        number = number.replace("-", "");
        number = number.replace(" ", "");
        number = number.replace("+86", "");
        return number;
    }


    @OnClick({R.id.name1, R.id.name2, R.id.relationship1, R.id.next_step, R.id.relationship2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.name1:
                // Runtime permissions exist only from API 23. Older versions grant READ_CONTACTS
                // at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionGen.with(this).addRequestCode(REQ_CODE_CONTACTS_FIRST).permissions(PERMISSIONS).request();
                } else {
                    readContacts(REQ_CODE_CONTACTS_FIRST);
                }
                break;
            case R.id.name2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionGen.with(this).addRequestCode(REQ_CODE_CONTACTS_SECOND).permissions(PERMISSIONS).request();
                } else {
                    readContacts(REQ_CODE_CONTACTS_SECOND);
                }
                break;
            case R.id.next_step:
                // All four fields must be non-empty; the two phone fields are not part of this
                // check.
                if (!TextUtils.isEmpty(tvFirstLink.getText()) && !TextUtils.isEmpty(tvSecondLink.getText()) && !TextUtils.isEmpty(etFirstName.getText()) && !TextUtils.isEmpty(etSecondName.getText())) {
                    // Duplicates are detected by exact name text only, so two entries with the
                    // same number but different names pass.
                    if (TextUtils.equals(etFirstName.getText().toString(), etSecondName.getText().toString())) {
                        ToastUtils.showToast(getApplicationContext(), "联系人不能重复");
                    } else {
                        Contact entity = new Contact();
                        String name = etFirstName.getText().toString();
                        entity.setName(name);
                        entity.setMobilePhone(firstPhone);
                        entity.setRelationship(tvFirstLink.getText().toString());
                        Contact entity2 = new Contact();
                        String name2 = etSecondName.getText().toString();
                        entity2.setName(name2);
                        entity2.setMobilePhone(secondPhone);
                        entity2.setRelationship(tvSecondLink.getText().toString());
                        if (contactList != null) {
                            contactList.clear();
                        }
                        contactList.add(entity);
                        contactList.add(entity2);
                        // Gson writes the list as a JSON array of two objects, with the first
                        // contact first.
                        String body = new Gson().toJson(contactList);
                        if (interator != null) {
                            interator.emergency_contanct_post(body);
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "请正确填写信息");
                }
                break;
            case R.id.relationship1:
                new AlertDialog.Builder(this)
                        .setTitle("请选择与你的关系")
                        .setItems(mLink, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped item in mLink, so it always
                                // falls within the array.
                                tvFirstLink.setText(mLink[which]);
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.relationship2:
                new AlertDialog.Builder(this)
                        .setTitle("请选择与你的关系")
                        .setItems(mLink, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvSecondLink.setText(mLink[which]);
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @PermissionSuccess(requestCode = REQ_CODE_CONTACTS_FIRST)
    public void requestOneSuccess() {
        readContacts(REQ_CODE_CONTACTS_FIRST);
    }

    @PermissionFail(requestCode = REQ_CODE_CONTACTS_FIRST)
    public void requestOneFailed() {
        ToastUtils.showToast(this, "请开启权限~");
    }

    @PermissionSuccess(requestCode = REQ_CODE_CONTACTS_SECOND)
    public void requestTwoSuccess() {
        readContacts(REQ_CODE_CONTACTS_SECOND);
    }

    @PermissionFail(requestCode = REQ_CODE_CONTACTS_SECOND)
    public void requestTwoFailed() {
        ToastUtils.showToast(this, "请开启权限~");
    }


    private void readContacts(int requestCode) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("content://com.android.contacts");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(uri);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Created on the main thread while the activity is constructed, so the no-argument constructor
     * binds it to the main looper and handleMessage can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parses msg.obj as a LoginEntity. On code 200 it opens JinErSelectActivity with
                // the same borrow amount and finishes this screen, so back navigation skips it;
                // otherwise it shows the server message. Malformed JSON is only logged.
                case 19:
                    try {
                        LoginEntity entity = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                        if (entity != null) {
                            if (entity.getCode() == 200) {
                                Intent intent = new Intent(ContactsActivity.this, JinErSelectActivity.class);
                                intent.putExtra("borrowmoney", borrowmoney);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showToast(getApplicationContext(), entity.getMessage());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case 25:
                    // Shows a toast only if the device is offline; otherwise this message has no
                    // effect.
                    if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                        ToastUtils.showToast(getApplicationContext(), "网络异常");
                    }
                    break;
                case 32:
                    try {
                        LoginEntity entity = new Gson().fromJson(msg.obj.toString(), LoginEntity.class);
                        // Code 200 copies the picked name and number into the slot named by flag.
                        // Any other code leaves firstPhone and secondPhone untouched.
                        if (entity.getCode() == 200) {
                            if (flag == 1) {
                                if (result != null && result.length > 0 && etFirstName != null) {
                                    etFirstName.setText(result[0]);
                                    firstPhone = result[1];
                                }
                            } else if (flag == 2) {
                                if (result != null && result.length > 0 && etSecondName != null) {
                                    etSecondName.setText(result[0]);
                                    secondPhone = result[1];
                                }
                            }
                        } else if (entity.getCode() == 500) {
                            ToastUtils.showToast(getApplicationContext(), entity.getMessage());
                            if (flag == 1) {
                                if (etFirstName != null) {
                                    etFirstName.setText("");
                                }
                            } else if (flag == 2) {
                                if (etSecondName != null) {
                                    etSecondName.setText("");
                                }
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), entity.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * ThreadMode.MAIN delivers the event on the UI thread even if it is posted from another
     * thread. The handler sends the user to LoginActivity and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
