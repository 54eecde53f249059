/*
 * Static debug logging, plus verbose-level traces of method names under the same tag.
 */
package logging;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void trace(String method) {
        Log.v(TAG, "trace: " + method);
    }
}
