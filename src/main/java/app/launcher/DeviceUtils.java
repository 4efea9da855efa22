/*
 * Tells whether the app is debuggable by testing the FLAG_DEBUGGABLE bit in its ApplicationInfo
 * flags.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DeviceUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
