/*
 * Shows a fixed privacy text under a title, with no input or actions. onViewCreated sets the title
 * through setupTitle, which subclasses can override, then fills the single text view from a string
 * resource.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseLoginFragment;

public class PrivacyFragment extends BaseLoginFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_privacy_frag, container, false);
    }

    protected void setupTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_login_regist2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        TextView tv = (TextView) view.findViewById(R.id.talvavan_privacy_tv);
        tv.setText(R.string.talvavan_privacy_txt);

    }

}
