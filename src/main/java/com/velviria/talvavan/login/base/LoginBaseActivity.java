/*
 * Empty activity base for login screens, adding nothing to BaseActivity.
 */
package com.velviria.talvavan.login.base;

import oms.mmc.app.fragment.BaseActivity;

public class LoginBaseActivity extends BaseActivity {
}
