/*
 * A TextWatcher that cuts the text of its EditText back to maxLength after each edit and puts the
 * cursor at the end.
 */
package com.zensalor.KuaiLeDai.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框长度限制：超出部分删除（服务密码最多 8 位）。
 */
public class EditTextUtils implements TextWatcher {

    private final EditText editText;
    private final int maxLength;

    public EditTextUtils(Context context, EditText editText) {
        this(editText, 8);
    }

    /**
     * This constructor is package-private, so only classes in this package, such as
     * PhoneEditTextUtils, can set a different limit.
     */
    EditTextUtils(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting the extra text fires afterTextChanged again, but the length then equals
            // maxLength, so nothing happens. For example, pasting 10 digits under the limit of 8
            // keeps the first 8.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
        }
    }
}
