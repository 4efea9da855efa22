/*
 * schedule() posts an action to the main looper and returns a future that is completed with the
 * action's result. Cancelling the future before the delay runs makes isDone true, so the action is
 * skipped. post() runs an action the same way but gives no handle.
 */
package app.launcher;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import kotlin.jvm.functions.Function0;

// Runs actions on the main thread; a cancelled future does not run.
public final class Scheduler {

    public static Future<Object> schedule(Function0<?> action) {
        return schedule(0L, action);
    }

    public static Future<Object> schedule(long delayMillis, Function0<?> action) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!future.isDone()) {
                future.complete(action.invoke());
            }
        }, delayMillis);
        return future;
    }

    public static void post(Function0<?> action) {
        new Handler(Looper.getMainLooper()).post(action::invoke);
    }
}
