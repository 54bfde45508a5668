/*
 * Renders a laid-out view into a bitmap and stacks it under a header drawable, producing one
 * picture that can be shared.
 */
package com.velviria.name.main.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.velviria.name.core.R;

public class ShareBitmapUtil {

    /**
     * Draws the view below the share header image on a white background.
     */
    public static Bitmap createShareBitmap(View shareView) {
        int width = shareView.getWidth(), height = shareView.getHeight();
        int marginTop = 20;
        Bitmap top = BitmapFactory.decodeResource(shareView.getResources(), R.drawable.name_share_top);
        int topHeight = top.getHeight();
        // The output height is the view height plus the header height plus a 20px top margin plus
        // 10px at the bottom; for example, a 600px view under a 200px header gives 830px. RGB_565
        // has no alpha channel, so the white fill forms the background.
        Bitmap resb = Bitmap.createBitmap(width, height + topHeight + marginTop + 10, Bitmap.Config.RGB_565);
        // The view is drawn into its own bitmap first. The view must already be measured, because
        // Bitmap.createBitmap throws when the width or height is 0.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(result);
        c.drawColor(Color.WHITE);
        shareView.draw(c);

        Canvas resc = new Canvas(resb);
        resc.drawColor(Color.WHITE);
        Paint paint = new Paint();
        resc.drawBitmap(top, 0, marginTop, paint);
        resc.drawBitmap(result, 0, topHeight + marginTop, paint);
        return resb;
    }
}
