/*
 * One static check on a watch's workmode string, with no state.
 */
package com.selravan.kids.data;

import android.text.TextUtils;

/** Rules on a watch's work mode, "mode@interval" ("0@0" or empty: no mode set). */
public class WorkModeUtil {

    /**
     * A watch reports positions unless a mode is set whose interval is 0 (positioning off).
     */
    public static boolean isLocatable(String workmode) {
        if (TextUtils.isEmpty(workmode) || "0@0".equals(workmode)) {
            return true;
        }
        // "1@600": at is 1, the rest is "600", so true. "2@0": the rest is "0", so false. "5": no
        // '@', so true.
        int at = workmode.indexOf('@');
        return at < 0 || !"0".equals(workmode.substring(at + 1));
    }
}
