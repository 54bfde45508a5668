/*
 * Callback for a click on a child view inside a data row.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.view.View;

/**
 * @DESC adapter 内的view点击监听接口
 */
public interface OnChildClickListener {
    void onChildClick(View view, int position);
}
