/*
 * Callback for a click on a whole data row, given its data index.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.view.View;

public interface OnItemClickListener {

   void onItemClick(View view, int position);
}
