/*
 * Joins begin, name and end into a SpannableString, colours one range with the watch-name colour
 * string from resources, and sets the result on the TextView. setText handles the case where the
 * name comes first. For setSpanText the caller must pass offsets into the joined text:
 * begin.length() to begin.length() + name.length() colours the name.
 */
package common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;

/** Texts that hold the watch's name, the name drawn in the watch-name colour. */
public class NameSpanUtil {

    /** Shows name + text, e.g. "Tom" + "的音量". */
    public static void setText(Context context, TextView textView, String name, String text) {
        setSpanText(context, textView, name, "", text, 0, name.length());
    }

    /** Shows begin + name + end with the colour from spanStart to spanEnd. */
    public static void setSpanText(Context context, TextView textView, String name, String begin, String end, int spanStart, int spanEnd) {
        SpannableString spannable = new SpannableString(begin + name + end);
        // parseColor throws IllegalArgumentException if the resource is not a colour string.
        // Exclusive bounds keep text inserted at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.string.watch_name_color))),
                spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
}
