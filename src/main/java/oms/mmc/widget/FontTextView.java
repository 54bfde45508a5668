/*
 * Text view that applies a typeface loaded from the asset path in the MMCFont attribute, sharing
 * one loaded typeface across all instances.
 */
package oms.mmc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import oms.mmc.R;

@RemoteViews.RemoteView
public class FontTextView extends TextView
{
	/**
	 * Loaded once, from the first non-blank path seen; every later instance reuses it, even one
	 * that names another font or none.
	 */
	private static Typeface cachedTypeface;
	public FontTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OMSMMCFontText);
		String font = a.getString(R.styleable.OMSMMCFontText_MMCFont);
		if(font != null && font.length() > 0 && font.trim().length() > 0 && cachedTypeface == null)
		{
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
			cachedTypeface = typeface;
		}
		if(cachedTypeface != null)
			setTypeface(cachedTypeface);
		a.recycle();
	}
}
