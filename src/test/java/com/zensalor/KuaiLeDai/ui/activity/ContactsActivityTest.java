/*
 * Exercises ContactsActivity, where two emergency contacts are picked from the phone book and each
 * given a relationship before the user moves on to the loan terms. Book is registered as the
 * contacts provider. pick() answers the activity's permission request and its contact picker with
 * a Book row, and relation() chooses an entry from the relationship dialog. The tests cover the
 * path that succeeds and each refusal: an empty form, a denied permission, the same contact twice
 * and the user's own number.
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
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactsActivityTest extends AppTestBase {

    private static final String PHONE = "13800000021";

    /** The phone book: the picker's data uri .../data/<row> gives {display name, number}. */
    public static class Book extends ContentProvider {
        /**
         * The row index is the id at the end of the picked uri: 0 and 1 are other people, and 2
         * carries the user's own PHONE, so picking it triggers the own-number refusal.
         */
        static final String[][] ROWS = {{"李四", "138-0000-0002"}, {"王五", "+86 139 0000 0003"}, {"我", PHONE}};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the uri's trailing id matters; selection and sort are ignored, and an id
            // outside 0..2 makes the array lookup throw.
            cursor.addRow(ROWS[(int) ContentUris.parseId(uri)]);
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ContactsActivity open() {
        signUp(PHONE);
        // Registering under ContactsContract.AUTHORITY makes the activity's query of the picked
        // data uri reach Book.
        Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);
        // The borrowmoney amount must reach the next screen unchanged, checked as 1500 below.
        return start(ContactsActivity.class, new Intent(app, ContactsActivity.class).putExtra("borrowmoney", 1500));
    }

    /** Taps a name field and picks a phone-book row (asking the permission first when needed); waits for the field. */
    private void pick(ContactsActivity a, EditText field, int row, String expected) {
        click(field);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // A permission request comes first only when the contacts permission has not been granted
        // yet; after granting, the picker intent follows.
        if (picker.intent.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            answer(a, picker, PackageManager.PERMISSION_GRANTED);
            picker = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, row);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The name is filled only after the activity queries the picked uri, so the test waits; an
        // empty expected value covers a field the activity clears.
        waitUntil(() -> field.getText().toString().equals(expected));
    }


    /** Taps a relationship field and chooses item of the dialog. */
    private static void relation(TextView field, int item) {
        click(field);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item positions map to dialog entries: 0 gives 爸爸 and 3 gives 朋友 in the test below;
        // idle() then lets the dialog's click handler run.
        list.performItemClick(null, item, item);
        idle();
    }

    @Test
    public void twoPickedContactsWithRelationsGoOnToLoanTerms() {
        ContactsActivity a = open();
        pick(a, a.etFirstName, 0, "李四");
        relation(a.tvFirstLink, 0);
        pick(a, a.etSecondName, 1, "王五");
        relation(a.tvSecondLink, 3);
        assertEquals("爸爸", a.tvFirstLink.getText().toString());
        assertEquals("朋友", a.tvSecondLink.getText().toString());
        click(a.nextStep);
        waitUntil(() -> a.isFinishing());
        Intent next = started(a);
        assertEquals(JinErSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1500, next.getIntExtra("borrowmoney", 0));
    }

    @Test
    public void emptyDuplicateAndRefusedEntries() {
        ContactsActivity a = open();
        click(a.nextStep);
        assertEquals("请正确填写信息", toast());
        // the permission refused: no picker
        click(a.etFirstName);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        answer(a, ask, PackageManager.PERMISSION_DENIED);
        assertEquals("请开启权限~", toast());
        // A denied permission must not open the picker at all.
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        // the same person twice
        pick(a, a.etFirstName, 0, "李四");
        // Both fields get row 0, so the names match and next step refuses them.
        pick(a, a.etSecondName, 0, "李四");
        relation(a.tvFirstLink, 0);
        relation(a.tvSecondLink, 1);
        click(a.nextStep);
        assertEquals("联系人不能重复", toast());
        // the user's own number: the server's reason, the name cleared
        pick(a, a.etSecondName, 2, "");
        assertEquals("紧急联系人不能是本人", toast());
        // With the second name cleared, the form is incomplete again.
        click(a.nextStep);
        assertEquals("请正确填写信息", toast());
    }
}
