/*
 * Appends each part's string in list order and styles exactly the range that part added, using the
 * length before and after the append as the span bounds. A part with no "color" or "size" keeps
 * the default style. For example, "Total " in red followed by "¥10" at size 40 gives a red span
 * over 0–6 and a size span over 6–9.
 */
package com.lorrovio.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.List;

/**
 * Joins text parts into one styled text: each part has its "string" and may have a "color" (ARGB)
 * and a "size" (pixels).
 */
public class RichTextUtil {

    public static SpannableStringBuilder getSpannableStringFromList(List<HashMap<String, Object>> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (HashMap<String, Object> part : list) {
            int start = builder.length();
            builder.append((CharSequence) part.get("string"));
            int end = builder.length();
            if (part.get("color") != null) {
                // Exclusive bounds keep text appended by later parts from taking on this style.
                builder.setSpan(new ForegroundColorSpan((Integer) part.get("color")), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (part.get("size") != null) {
                builder.setSpan(new AbsoluteSizeSpan((Integer) part.get("size")), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
