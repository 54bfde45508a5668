/*
 * Callback for a long click on a whole data row, given its data index.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
