/*
 * Writes messages to the debug log under a fixed tag.
 */
package logging;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "LogHelper";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
