/*
 * Makes part of a text view's string resource clickable.
 */
package com.elnorex.phonelocation.util;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Shows a string resource with characters start to end as a clickable span in the given colour.
     */
    public static void setSpan(TextView textView, int stringRes, boolean underline, int colorRes, int start, int end, View.OnClickListener listener) {
        SpannableString text = new SpannableString(textView.getContext().getString(stringRes));
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        // start and end index characters of the resolved string, end exclusive; outside its length
        // setSpan throws IndexOutOfBoundsException.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Replaces the default link look with the colour from colorRes and the given
                // underline flag.
                paint.setColor(color);
                paint.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod, taps on the span would not reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
