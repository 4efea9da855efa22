/*
 * Six level-named log methods share one shape: each checks the static debugEnabled flag and does
 * nothing further when it is false. Callers such as AdRegistry pass a tag and a message, and the
 * message argument is never read.
 */
package ad.core;

// Only the tag prefix is built; nothing is written out.
public final class Logger {

    /**
     * Off by default and set nowhere in this class, so every call returns at once unless another
     * class turns it on.
     */
    public static boolean debugEnabled = false;

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(Strings.decode("")).append(tag);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(Strings.decode("")).append(tag);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(Strings.decode("")).append(tag);
        }
    }

    public static void logTrace(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(Strings.decode("")).append(tag);
        }
    }

    public static void logWarning(String tag, String message) {
        if (debugEnabled) {
            new StringBuilder().append(Strings.decode("")).append(tag);
        }
    }

    /**
     * Takes a Throwable instead of a message string, which is likewise never read.
     */
    public static void logError(String tag, Throwable th) {
        if (debugEnabled) {
            new StringBuilder().append(Strings.decode("")).append(tag);
        }
    }
}
