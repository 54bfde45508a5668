/*
 * Reuses QimingOrderActivity unchanged under another class name.
 */
package com.velviria.name.main.ui.activity;

public class MyOrderActivity extends QimingOrderActivity {
}
