/*
 * Receives the result of a preload started by MoPubInterstitialAdapter.loadInterstitial and writes
 * it into that adapter's shared state. Success caches the ad, stamps loadedAt and hands the ad to
 * any show request parked in pendingCallback. Failure answers that request with the error or, when
 * none is waiting, schedules a RetryAction for the next attempt.
 */
package ads.mopub.adapter;

import static ad.core.Strings.text;

import ads.sdk.core.analytics.Analytics;
import app.launcher.Scheduler;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Interstitial ad load listener
 */
public final class InterstitialListener implements MoPubInterstitial.InterstitialAdListener {
    public final MoPubInterstitialAdapter adapter;
    public final MoPubInterstitial interstitial;
    /**
     * placement and attempt are kept for RetryAction, which repeats the request with attempt + 1.
     */
    public final String placement;
    public final int attempt;

    @Override public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Analytics.track(text(""), text(""), text(""),
                text(""), null, 0L);

        // State is set before the pending callback runs, so a callback that takes the ad and
        // resets isLoaded and interstitial on the adapter is not overwritten afterwards.
        adapter.interstitial = this.interstitial;
        adapter.loadedAt = System.currentTimeMillis();
        adapter.isLoaded = true;
        adapter.isLoading = false;
        if (adapter.pendingCallback != null) {
            adapter.pendingCallback.invoke(this.interstitial, null);
        }
        adapter.pendingCallback = null;
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode error) {
        adapter.isLoading = false;
        if (error != null) {
            String errorMessage = error.toString();
            Analytics.track(text(""), text(""), text(""),
                    text(""), errorMessage, 0L);
        } else {
            Analytics.track(text(""), text(""), text(""),
                    text(""), text(""), 0L);
        }

        if (adapter.pendingCallback != null) {
            adapter.pendingCallback.invoke(null, error);
            adapter.pendingCallback = null;
        } else {
            // The retry fires after 30000 ms, that is 30 s, and loadInterstitial stops the chain
            // once attempt reaches 3.
            adapter.retryFuture = Scheduler.schedule(30000L,
                    new RetryAction(this));
        }

    }

    @Override public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }

    public InterstitialListener(MoPubInterstitialAdapter adapter,
                                MoPubInterstitial interstitial,
                                String placement,
                                int attempt) {
        this.adapter = adapter;
        this.interstitial = interstitial;
        this.placement = placement;
        this.attempt = attempt;
    }
}
