/*
 * Watches one EditText, registering itself in the constructor. It forwards the whole current text
 * to a listener on every non-empty change; the before and after hooks do nothing.
 */
package com.velviria.name.core.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextHelper implements TextWatcher {
    private String nonChineseRegex = "[^\u4e00-\u9fa5]";

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence filterStr);
    }

    private EditText editText;
    private EditTextHelper.OnTextChangedListener listener;

    public EditTextHelper(EditText editText, EditTextHelper.OnTextChangedListener listener) {
        this.editText = editText;
        this.listener = listener;
        // Registration happens here, so each helper serves exactly one field.
        this.editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field is never reported, so the listener never sees empty text; a null
        // listener is allowed.
        if (TextUtils.isEmpty(s)) return;
        if (listener != null) {
            listener.onTextChanged(s);
        }
    }

}
