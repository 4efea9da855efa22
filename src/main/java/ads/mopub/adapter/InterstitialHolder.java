/*
 * Wraps a loaded MoPub interstitial as an AdHolder for one action. The constructor installs the
 * listener that passes MoPub's shown, clicked and dismissed events to Analytics, to the shared
 * AdCounter and to the caller's callbacks. show() posts the display to the main thread through
 * Scheduler. The shown and clicked callbacks run at most once and are then cleared; the dismissed
 * callback stays set.
 */
package ads.mopub.adapter;

import static ad.core.Strings.text;

import ads.sdk.core.analytics.Analytics;
import ads.sdk.core.holder.AdHolder;
import ads.sdk.core.stats.AdCounter;
import app.launcher.Scheduler;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Interstitial holder
 */
public final class InterstitialHolder implements AdHolder {
    public Function0<Unit> onShown;
    public Function0<Unit> onClicked;
    public Function0<Unit> onDismissed;
    public final String action;
    public final MoPubInterstitial interstitial;
    public final AdCounter counter;

    @Override public final void show() {
        // Posting lets show() be called from any thread, but the dialog only appears on a later
        // main-looper pass, which is why tests idle the looper before checking it.
        Scheduler.post(new Function0<Unit>() {
            @Override public Unit invoke() {
                interstitial.show();
                return Unit.INSTANCE;
            }
        });
    }

    public InterstitialHolder(String action, MoPubInterstitial interstitial, AdCounter counter) {
        this.action = action;
        this.interstitial = interstitial;
        this.counter = counter;
        this.interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override public void onInterstitialLoaded(MoPubInterstitial ad) {
            }

            @Override public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode code) {
            }

            @Override public void onInterstitialShown(MoPubInterstitial ad) {
                Analytics.track(InterstitialHolder.this.action, text(""),
                        text(""), text(""), null, 0L);
                Analytics.trackEvent(InterstitialHolder.this.action, text(""), text(""));
                // The count key is text("") followed by the action, so shows are counted per
                // action.
                InterstitialHolder.this.counter.increment(text("") + InterstitialHolder.this.action);
                if (onShown != null) {
                    onShown.invoke();
                }
                // Cleared after use, so a second shown event cannot run the caller's callback
                // again.
                onShown = null;
            }

            @Override public void onInterstitialClicked(MoPubInterstitial ad) {
                Analytics.track(InterstitialHolder.this.action, text(""),
                        text(""), text(""), null, 0L);
                Analytics.trackEvent(InterstitialHolder.this.action, text(""), text(""));
                if (onClicked != null) {
                    onClicked.invoke();
                }
                // Clicks work the same way: only the first click reaches the caller.
                onClicked = null;
            }

            @Override public void onInterstitialDismissed(MoPubInterstitial ad) {
                // Unlike the other two, this callback is never cleared, so it runs on every
                // dismissal.
                if (onDismissed != null) {
                    onDismissed.invoke();
                }
            }
        });
    }

    @Override public final void setOnDismissed(Function0<Unit> action) {
        this.onDismissed = action;
    }

    @Override public final Function0<Unit> getOnShown() {
        return onShown;
    }

    @Override public final void clearOnShown() {
        this.onShown = null;
    }

    @Override public final Function0<Unit> getOnClicked() {
        return onClicked;
    }

    @Override public final void clearOnClicked() {
        this.onClicked = null;
    }
}
