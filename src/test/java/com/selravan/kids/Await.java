/*
 * Test helper that polls a condition, each round running the main looper's pending work and then
 * sleeping 10 ms. After 20 seconds of wall time it fails with "timed out".
 */
package com.selravan.kids;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds, for at most 20 seconds. */
public class Await {
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Under Robolectric the main looper stays paused, so posted callbacks run only when it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
