/*
 * Writes debug messages to Android's log under the tag "kids" through one shared instance; a null
 * message prints as "null".
 */
package base.util;

import android.util.Log;

/** The app's debug log. */
public class Logger {

    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String msg) {
        Log.d("kids", String.valueOf(msg));
    }
}
