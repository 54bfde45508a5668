/*
 * Declares a single callback that receives the clicked View.
 */
package oms.mmc.widget;

import android.view.View;

public interface OnClickCallback {
	public void onClick(View view);
}
