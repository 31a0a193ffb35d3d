/*
 * Connectivity checks are passed to AppUtils. execute hands work to one shared cached thread pool,
 * which starts threads on demand and reuses idle ones.
 */
package common.util;

import android.content.Context;

import net.torritra.utils.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static boolean isConnected(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
