/*
 * Logs ad events at info level under the tag "Analytics", with each call's arguments joined by
 * single spaces; a null argument prints as null.
 */
package ads.sdk.core.analytics;

import android.util.Log;

// Each event is written to the Android log.
public final class Analytics {
    public static final String TAG = "Analytics";

    public static void track(String category, String action) {
        Log.i(TAG, category + ' ' + action);
    }

    public static void track(String category, String action, String label, String type,
                             String error, long value) {
        // For example track("open", "a", "b", "c", null, 0) logs "open a b c null 0".
        Log.i(TAG, category + ' ' + action + ' ' + label + ' ' + type + ' ' + error + ' ' + value);
    }

    public static void trackState(String state, String source) {
        Log.i(TAG, state + ' ' + source);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + ' ' + action + ' ' + label);
    }
}
