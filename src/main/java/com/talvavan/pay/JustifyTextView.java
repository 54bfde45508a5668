/*
 * Draws its own text line by line, spreading the characters of each inner line across the measured
 * view width. The last line, and any line ending in a newline, is drawn unstretched. onDraw walks
 * the layout's line breaks, and drawJustifiedLine places one character at a time with an even
 * extra gap. Both use baselineY and measuredWidth, which are reset at the start of every draw.
 */
package com.talvavan.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    private int measuredWidth = 0;
    private int baselineY = 0;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        measuredWidth = getMeasuredWidth();

        String textString = this.getText().toString();

        // init y position
        baselineY = 0;
        // The first baseline sits one text size below the top.
        baselineY += this.getTextSize();

        Layout layout = this.getLayout();
        // Returns before drawing anything until a layout exists.
        if (layout == null) {
            return;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // Line step is ceil(descent − ascent), scaled by the spacing multiplier, plus the spacing
        // add. For example, 40.3 rounds up to 41, 41 × 1.2 + 4 = 53.2, and the cast gives 53.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // Natural unstretched width of the line, used to compute the spare space.
            float width = StaticLayout.getDesiredWidth(textString, lineStart, lineEnd, getPaint());

            String lineString = textString.substring(lineStart, lineEnd);
            if (!isJustifiable(lineString) || i >= layout.getLineCount() - 1) {
                canvas.drawText(lineString, 0, baselineY, textPaint);
            } else {
                drawJustifiedLine(canvas, lineStart, lineString, width);
            }

            baselineY += textHeight;
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String lineString, float width) {
        float x = 0f;

        // 行首缩进单独绘制
        if (hasIndent(lineStart, lineString)) {
            // A two-space indent is only taken from lines longer than three characters. It is
            // drawn as one block, and the rest of the line is spread after it.
            canvas.drawText("  ", 0, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());

            lineString = lineString.substring(2);
        }

        int gapCount = lineString.length() - 1;
        int i = 0;

        // Two leading ideographic spaces are drawn together at their natural width rather than
        // being spread.
        if (lineString.length() > 2 && lineString.charAt(0) == '\u3000' && lineString.charAt(1) == '\u3000') {
            // Here is CJK Ideograph Space, not normal space
            // 判断是中文全角空格
            String sub = lineString.substring(0, 2);
            float gap = StaticLayout.getDesiredWidth(sub, getPaint());
            canvas.drawText(sub, x, baselineY, getPaint());
            x += gap;
            i = 2;
        }

        // The spare width is shared equally across the gaps. For example, with measuredWidth 300,
        // width 270 and 11 characters, there are 10 gaps, so each character is followed by 3 extra
        // pixels.
        float d = (measuredWidth - width) / gapCount;
        for (; i < lineString.length(); i++) {
            String c = String.valueOf(lineString.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baselineY, getPaint());
            x += cw + d;
        }
    }

    private boolean hasIndent(int lineStart, String lineString) {
        return lineString.length() > 3 && lineString.charAt(0) == ' ' && lineString.charAt(1) == ' ';
    }

    private boolean isJustifiable(String lineString) {
        // Null, empty and newline-terminated lines are drawn as is.
        return lineString != null && lineString.length() != 0 && lineString.charAt(lineString.length() - 1) != '\n';
    }
}
