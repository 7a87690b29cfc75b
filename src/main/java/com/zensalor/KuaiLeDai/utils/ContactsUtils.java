/*
 * Reads a display name and a phone number from the contact entry URI returned by the contacts
 * picker.
 */
package com.zensalor.KuaiLeDai.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zensalor.KuaiLeDai.base.MyApplication;

public class ContactsUtils {

    /**
     * 通讯录选择器返回的电话条目：{姓名, 号码}。
     */
    public static String[] getPhoneContacts(Uri uri) {
        // Both entries stay null when the query returns no cursor or no rows, so callers must
        // check each one.
        String[] contact = new String[2];
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                contact[0] = cursor.getString(0);
                contact[1] = cursor.getString(1);
            }
            cursor.close();
        }
        return contact;
    }
}
