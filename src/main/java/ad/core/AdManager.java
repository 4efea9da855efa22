/*
 * init() must run before anything reads these statics, or every getter returns null. It stores the
 * Application and AdConfig and registers a lifecycle listener that tracks the foreground activity
 * through its resume and pause hooks.
 */
package ad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

// Holds the app, its config and the activity now resumed.
public final class AdManager implements Application.ActivityLifecycleCallbacks {
    public static Application app;
    public static AdConfig config;
    public static Activity topActivity;

    public static void init(Application application, AdConfig adConfig) {
        app = application;
        config = adConfig;
        // Each call registers a new listener, so calling init twice leaves two registered.
        application.registerActivityLifecycleCallbacks(new AdManager());
    }

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static AdConfig getConfig() {
        return config;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        // Clears the field only when the paused activity is the one recorded, so a late pause
        // cannot wipe an activity that has since resumed.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
