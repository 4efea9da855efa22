/*
 * Drives the ad module end to end under Robolectric. It initialises AdManager, resumes an activity
 * holding a container, and registers one adapter as both a source and a pending source. It then
 * calls each AdRegistry entry point and prints what happened. Each call gets a fresh AdCallback
 * that shows any holder it is handed and records the answer in result. report() drains the main
 * looper first, so loads and posted shows finish before anything is printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import ad.core.AdConfig;
import ad.core.AdManager;
import ad.core.AdRegistry;
import ads.mopub.adapter.MoPubInterstitialAdapter;
import ads.sdk.core.AdCallback;
import ads.sdk.core.holder.AdHolder;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import com.girl.wallpaper.great.bangjio.ADSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The app's part: sets the module going, registers the MoPub adapter and shows each kind of ad.
@RunWith(RobolectricTestRunner.class)
public class Example {
    MoPubInterstitialAdapter adapter;
    FrameLayout container;
    String result;

    @Test
    public void run() {
        AdManager.init(RuntimeEnvironment.getApplication(), new AdConfig());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        controller.start().resume();

        adapter = new MoPubInterstitialAdapter();
        adapter.getUnitIds().add("interstitial-unit");
        adapter.bigBannerUnitIds.add("big-banner-unit");
        adapter.getBannerUnitIds().add("small-banner-unit");
        AdRegistry.getSources().add(adapter);
        // Adding the adapter to both lists gives loadPendingSources below a provider to load.
        AdRegistry.getPendingSources().add(adapter);

        // refreshAds takes no callback, so its report line prints this text.
        result = "no callback";
        AdRegistry.refreshAds();
        report("refreshAds");
        AdRegistry.showAdSource("open", adapter, callback(), 0);
        report("showAdSource");
        AdRegistry.INSTANCE.showAd("home", ADSize.BIG, container, callback());
        report("showAd BIG");
        AdRegistry.INSTANCE.showAd("home", ADSize.SMALL, container, callback());
        report("showAd SMALL");
        AdRegistry.loadPendingSources(AdRegistry.INSTANCE, callback());
        report("loadPendingSources");
    }

    AdCallback callback() {
        // Reset for each call, so a report reads "no answer" when neither method runs.
        result = "no answer";
        return new AdCallback() {
            @Override public boolean onReady(AdHolder holder) {
                // An interstitial holder only posts its display, so the ad appears when report()
                // idles the looper.
                holder.show();
                result = "ready, " + holder.getClass().getSimpleName() + " shown";
                return true;
            }

            @Override public void onError(int errorCode, String message) {
                result = "error " + errorCode + " " + message;
            }
        };
    }

    void report(String call) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + ": " + result + "; adapter loaded " + adapter.isLoaded()
                + ", container children " + container.getChildCount()
                + ", counts " + adapter.counter.counts);
    }
}
