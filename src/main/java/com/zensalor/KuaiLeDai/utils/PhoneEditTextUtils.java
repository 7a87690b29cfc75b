/*
 * Uses the EditTextUtils limit of 11 characters for a phone number input.
 */
package com.zensalor.KuaiLeDai.utils;

import android.content.Context;
import android.widget.EditText;

/**
 * 手机号输入框：最多 11 位。
 */
public class PhoneEditTextUtils extends EditTextUtils {

    public PhoneEditTextUtils(Context context, EditText editText) {
        super(editText, 11);
    }
}
