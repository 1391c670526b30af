/*
 * Rebuilds a TextView's text as a SpannableString and colours every match of a substring.
 */
package com.my.xze.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Colours parts of a TextView's text. */
public final class TextStyleUtils {
    private TextStyleUtils() {
    }

    /** Colours each occurrence of part in the view's text with color (red for a warning prefix such as "提示:"). */
    public static void setTextColorRed(TextView view, String part, int color) {
        // toString drops any spans already on the view's text, so earlier styling is lost.
        String text = view.getText().toString();
        SpannableString styled = new SpannableString(text);
        // The empty check stops an endless match at index 0; the search resumes after each match,
        // so "aa" in "aaa" colours only the first two characters.
        for (int i = text.indexOf(part); i >= 0 && !part.isEmpty(); i = text.indexOf(part, i + part.length())) {
            styled.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(styled);
    }
}
