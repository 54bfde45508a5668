/*
 * Callback for a long click on a child view inside a data row.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.view.View;

public interface OnChildLongClickListener {
    void onChildLongClick(View view, int position);
}
