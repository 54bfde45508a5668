/*
 * SpannableStringBuilder that appends text and styles exactly the appended range in one call,
 * returning itself so calls can be chained.
 */
package com.talvavan.pay;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * SpannableStringBuilder 的封装
 *
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class SpanStringBuilder extends SpannableStringBuilder {

    // With exclusive-exclusive flags, text later inserted at either edge of a span does not join
    // that span.
    private int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpanStringBuilder() {
        super("");
    }

    public SpanStringBuilder(CharSequence text) {
        super(text);
    }

    public SpanStringBuilder appendWithSpans(final CharSequence text,
                                             Object... spans) {
        this.append(text);
        for (Object span : spans) {
            // The range covers only the text just appended: "ab" followed by "cde" gives 2 to 5,
            // and each span object gets the same range.
            applySpan(span, length() - text.length(), length());
        }
        return this;
    }

    public SpanStringBuilder appendWithSpan(final CharSequence text, Object span) {
        this.append(text);
        applySpan(span, length() - text.length(), length());
        return this;
    }

    @Override
    public SpanStringBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    public void applySpan(Object span, int start, int end) {
        this.setSpan(span, start, end, spanFlags);
    }
}
