/*
 * Stand-in for the umeng analytics SDK (an analytics service, not rebuilt here): it only records
 * which screen is resumed, so the app's calls run.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static Context resumed;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) resumed = null;
    }
}
