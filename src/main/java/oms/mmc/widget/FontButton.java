/*
 * Button that loads its typeface from an asset path given in the MMCFont attribute; a blank or
 * missing value keeps the default font, and each instance loads the file again.
 */
package oms.mmc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import oms.mmc.R;

public class FontButton extends Button
{

	public FontButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OMSMMCFontText);
		String font = a.getString(R.styleable.OMSMMCFontText_MMCFont);
		if(font != null && font.length() > 0 && font.trim().length() > 0)
		{
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
			setTypeface(typeface);
		}
		// Recycled after reading, as a TypedArray requires.
		a.recycle();
	}
}
