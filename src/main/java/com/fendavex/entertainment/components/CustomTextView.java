/*
 * Builds styled label text, marking each match of a substring in bold.
 */
package com.fendavex.entertainment.components;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Text helpers for labels.
 */
public class CustomTextView {

    /**
     * The text with every occurrence of boldPart set in bold.
     */
    public static CharSequence makeTextBold(String text, String boldPart) {
        SpannableString styled = new SpannableString(text);
        // An empty boldPart matches at every index with zero length, so the search below would
        // never advance.
        if (boldPart.isEmpty()) return styled;
        // Each search resumes after the previous match, so matches never overlap: "aaa" with "aa"
        // bolds only 0 to 2.
        for (int start = text.indexOf(boldPart); start >= 0; start = text.indexOf(boldPart, start + boldPart.length())) {
            styled.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
