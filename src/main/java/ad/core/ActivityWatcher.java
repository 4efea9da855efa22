/*
 * Watches the lifecycle of one activity: the constructor registers the watcher with that
 * activity's application, and only that activity's pause and destroy events reach the overridable
 * hooks. Callbacks for any other activity are ignored, and on the watched activity's destroy the
 * hook runs before the watcher unregisters itself.
 */
package ad.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;

    public ActivityWatcher(Activity activity) {
        this.activity = activity;
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
        // Compared with the watched instance, so pauses of other activities in the same
        // application never reach onTargetPaused.
        if (Intrinsics.areEqual(activity, this.activity)) {
            onTargetPaused();
        }
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        if (Intrinsics.areEqual(activity, this.activity)) {
            onTargetDestroyed();
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    public void onTargetPaused() {
    }

    // Subclasses are expected to override this.
    public void onTargetDestroyed() {
        throw null;
    }
}
