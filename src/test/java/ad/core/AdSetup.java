/*
 * Before each test this fixture builds a fresh AdConfig and passes it to AdManager.init. It then
 * resumes an activity whose content view is a FrameLayout container, and registers one adapter
 * with the interstitial unit "interstitial", the big banner "big-banner" and the banner
 * "small-banner".
 */
package ad.core;

import static org.robolectric.Shadows.shadowOf;

import ads.mopub.adapter.MoPubInterstitialAdapter;
import ads.sdk.core.AdCallback;
import ads.sdk.core.holder.AdHolder;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The module as the app joins it: AdManager set going, a resumed activity holding a container,
// and a MoPub adapter with its units in AdRegistry's sources.
@RunWith(RobolectricTestRunner.class)
public abstract class AdSetup {
    public AdConfig config;
    public ActivityController<Activity> controller;
    public FrameLayout container;
    public MoPubInterstitialAdapter adapter;

    @Before
    public void setUp() {
        // AdRegistry keeps its state in statics, so it must be reset here or one test's sources,
        // times and current source would carry into the next.
        AdRegistry.sources.clear();
        AdRegistry.pendingSources.clear();
        AdRegistry.lastUsedTimes.clear();
        AdRegistry.currentSource = null;
        AdRegistry.lastRefreshTime = 0L;
        config = new AdConfig();
        AdManager.init(RuntimeEnvironment.getApplication(), config);
        controller = Robolectric.buildActivity(Activity.class).create();
        container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        // Resuming makes AdManager record the activity as the top one;
        // MoPubInterstitialAdapterTest shows that a load waits while no activity is resumed.
        controller.start().resume();
        adapter = adapter("interstitial");
        adapter.bigBannerUnitIds.add("big-banner");
        adapter.getBannerUnitIds().add("small-banner");
        AdRegistry.sources.add(adapter);
    }

    /**
     * Builds an adapter whose unit list holds only the given id; with an empty id its loads fail
     * in the MoPub classes used here.
     */
    public static MoPubInterstitialAdapter adapter(String unit) {
        MoPubInterstitialAdapter a = new MoPubInterstitialAdapter();
        a.getUnitIds().add(unit);
        return a;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper, where loads and posted shows answer;
        // tasks delayed into the future need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Takes every holder it is handed and keeps the last answer.
    public static final class Answer implements AdCallback {
        public AdHolder holder;
        public Integer errorCode;

        /**
         * Returning true tells the caller the holder was taken.
         */
        @Override public boolean onReady(AdHolder adHolder) {
            holder = adHolder;
            return true;
        }

        @Override public void onError(int code, String message) {
            errorCode = code;
        }
    }
}
