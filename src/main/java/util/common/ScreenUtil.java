/*
 * Reads the display's full width and height in pixels from the context's resources.
 */
package util.common;

import android.content.Context;

public class ScreenUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
