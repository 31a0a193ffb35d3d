/*
 * Test Application that prepares SoLoader before the app's own start-up runs.
 */
package com.selravan.kids;

import com.facebook.soloader.SoLoader;
import com.selravan.kids.component.MyApplication;

/** The app's own Application; only switches SoLoader to test mode so that Fresco starts under Robolectric. */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate so test mode is already set when the parent class's
        // start-up code runs.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
