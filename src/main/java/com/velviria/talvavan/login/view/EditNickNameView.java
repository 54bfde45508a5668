/*
 * Wraps a single nickname text field. setName fills it and puts the cursor at the end, getName
 * returns the trimmed text, and hideKeyboard dismisses the soft keyboard for that field.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velviria.talvavan.login.R;

/**
 * @描述 编辑昵称
 */
public class EditNickNameView extends LinearLayout {

    private EditText nameInput;

    public EditNickNameView(Context context) {
        super(context);
        init();
    }

    public EditNickNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditNickNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.talvavan_profile_edit_nick_name_layout, this);
        nameInput = findViewById(R.id.talvavan_profile_nick_name_et);
    }

    /**
     * Null or empty names are ignored, so any earlier text stays. Otherwise the cursor goes after
     * the last character, e.g. for "Tom" the selection index is 3.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            nameInput.setSelection(name.length());
        }
    }

    /**
     * Leading and trailing whitespace is removed, so a field holding only spaces yields an empty
     * string.
     */
    public String getName() {
        return nameInput.getText().toString().trim();
    }

    public void hideKeyboard() {
        hideKeyboard(getContext(), nameInput);
    }

    /**
     * Accepts any number of fields and skips null entries. If the input method service cannot be
     * obtained, the method returns without doing anything.
     */
    public static void hideKeyboard(Context context, EditText... editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        for (EditText view : editText) {
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
            }
        }
    }

}
