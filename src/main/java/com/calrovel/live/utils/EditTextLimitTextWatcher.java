/*
 * Caps an EditText by a weighted length. afterTextChanged walks the text, and at the first
 * character that pushes the total past maxLength it cuts the rest, puts the cursor at the end and
 * shows tips.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入长度：汉字（非 ASCII 字符）计 2，其他字符计 1，超过 maxLength 时截断并提示。
 */
public class EditTextLimitTextWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;
    private final int maxLength;
    private final String tips;

    public EditTextLimitTextWatcher(Context context, EditText editText, int maxLength, String tips) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.tips = tips;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                // The watcher is detached while it edits, because delete would otherwise call
                // afterTextChanged again from inside itself.
                editText.removeTextChangedListener(this);
                // Example: with maxLength 5, "ab中文" counts 1, 2, 4, 6, so deleting from index 3
                // leaves "ab中".
                s.delete(i, s.length());
                editText.setSelection(s.length());
                editText.addTextChangedListener(this);
                ToastUtils.showToast(context, tips);
                return;
            }
        }
    }
}
