/*
 * Serves MoPub interstitial and banner ads for one ad unit id, with limits checked by canShow and
 * request counts kept in counter. loadInterstitial preloads in the background, and
 * InterstitialListener stores the result in isLoaded, interstitial and loadedAt and retries
 * through RetryAction. show hands over a cached ad, parks the caller in pendingCallback while a
 * preload runs, or else starts a direct load whose result goes straight to the caller, with ready
 * false until that load ends. loadBanner builds one MoPubView per request and returns a
 * MoPubBannerHolder on success.
 */
package ads.mopub.adapter;

import static ad.core.Strings.text;

import ads.sdk.core.AdCallback;
import ad.core.Logger;
import ad.core.AdManager;
import ads.sdk.core.analytics.Analytics;
import app.ads.AdProvider;
import ads.sdk.core.stats.AdCounter;
import app.launcher.DeviceUtils;
import app.launcher.Scheduler;

import com.girl.wallpaper.great.bangjio.ADSize;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Adapter for MoPub interstitial and banner ads
 */
public final class MoPubInterstitialAdapter implements AdProvider {

    public final String adUnitId;
    public boolean enabled;
    public int priority;

    /**
     * A negative limit turns its check in canShow off, and the constructor starts all three at -1.
     */
    public int dailyLimit;
    public int sessionLimit;
    public int totalLimit;
    public final AdCounter counter;

    /**
     * volatile makes writes from the SDK callbacks visible to any other thread that reads these
     * flags.
     */
    public volatile boolean isLoaded;
    public volatile boolean isLoading;
    /**
     * This is false while a direct load from show runs, and loadInterstitial does nothing until it
     * is true again.
     */
    public volatile boolean ready;
    public volatile long loadedAt;

    public final ArrayList<String> unitIds;
    public final ArrayList<String> bigBannerUnitIds;
    public final ArrayList<String> bannerUnitIds;
    /**
     * Holds one scheduled retry, set by loadInterstitial or InterstitialListener. Each
     * loadInterstitial call cancels it first, and cancel(false) does not interrupt a retry already
     * running.
     */
    public Future<Object> retryFuture;

    public MoPubInterstitial interstitial;
    /**
     * Holds the single show request waiting on the running preload, which InterstitialListener
     * invokes and clears.
     */
    public Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> pendingCallback;

    @Override public final void loadInterstitial(final String placement, final int attempt) {
        if (retryFuture != null) {
            retryFuture.cancel(false);
        }

        // Returns early while an ad is cached or loading, canShow refuses, a direct load runs, or
        // the attempt has reached 3. A chain started at 0 tries attempts 0, 1 and 2.
        if (isLoaded || isLoading || !canShow(text("")) || !ready || attempt >= 3) {
            return;
        }

        // Waiting for an activity also uses up an attempt, since the retry passes attempt + 1.
        if (AdManager.getTopActivity() == null) {
            // retry in 30 sec
            retryFuture = Scheduler.schedule(30000L, new Function0<Unit>() {
                @Override public Unit invoke() {
                    loadInterstitial(placement, attempt + 1);
                    return Unit.INSTANCE;
                }
            });
            return;
        }

        // Set before the request so later calls stop at the check above. InterstitialListener
        // clears it on either outcome.
        isLoading = true;
        // A debuggable build requests the unit id from text(...) rather than the placement.
        String adId = DeviceUtils.isDebuggable(AdManager.getContext()) ? text("") : placement;
        final MoPubInterstitial interstitial =
                new MoPubInterstitial(AdManager.getTopActivity(), adId);

        interstitial.setInterstitialAdListener(
                new InterstitialListener(this, interstitial, placement, attempt));

        Analytics.track(text(""), this.adUnitId, text(""), text(""), null, 0L);

        interstitial.load();
        counter.increment(text(""));
    }

    @Override public final String toString() {
        return text("")
                + adUnitId
                + text("")
                + enabled
                + text("")
                + priority
                + text("")
                + dailyLimit
                + text("")
                + sessionLimit
                + text("")
                + totalLimit
                + text("")
                + unitIds
                + text("")
                + bigBannerUnitIds
                + text("")
                + bannerUnitIds;
    }

    @Override public final String getAdUnitId() {
        return adUnitId;
    }

    @Override public final void loadBanner(final String action, final String placement,
                                           ADSize size, final ViewGroup container,
                                           final AdCallback callback) {
        // SMALL gives HEIGHT_90, MEDIUM gives HEIGHT_250, and any other value, null included,
        // gives HEIGHT_280.
        MoPubView.MoPubAdSize adSize = size == ADSize.SMALL
                ? MoPubView.MoPubAdSize.HEIGHT_90
                : size == ADSize.MEDIUM
                ? MoPubView.MoPubAdSize.HEIGHT_250
                : MoPubView.MoPubAdSize.HEIGHT_280;

        final MoPubView banner = new MoPubView(container.getContext());
        banner.setAdUnitId(DeviceUtils.isDebuggable(AdManager.getContext())
                ? text(adSize != MoPubView.MoPubAdSize.HEIGHT_280 ? "" : "")
                : placement);
        banner.setAdSize(adSize);
        banner.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override public void onBannerLoaded(MoPubView view) {
                Analytics.track(action, text(""),
                        text(""), text(""), null, 0L);
                // The holder's constructor sets its own listener on this view. After this point
                // clicks reach the holder, and this listener is no longer used.
                callback.onReady(new MoPubBannerHolder(action, banner, container, counter));
            }

            @Override public void onBannerFailed(MoPubView view, MoPubErrorCode code) {
                if (code != null) {
                    String errorMessage = code.toString();
                    Analytics.track(action, text(""),
                            text(""), text(""), errorMessage, 0L);

                    callback.onError(code.getIntCode(), errorMessage);
                } else {
                    Analytics.track(action, text(""),
                            text(""), text(""), text(""), 0L);

                    callback.onError(0, text(""));
                }
                // No holder owns a failed view, so it is destroyed here. A null code is reported
                // above as error 0.
                banner.destroy();
            }

            @Override public void onBannerClicked(MoPubView view) {

            }

            @Override public void onBannerExpanded(MoPubView view) {

            }

            @Override public void onBannerCollapsed(MoPubView view) {

            }
        });

        Analytics.track(action, this.adUnitId, text(""), text(""), null, 0L);
        // The request is tracked and counted before loadAd starts it, whatever its outcome.
        counter.increment(text(""));
        banner.loadAd();
    }

    @Override public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Load attempts share the priority field, which the constructor sets to 1.
     */
    @Override public final void setLoadAttempts(int loadAttempts) {
        this.priority = loadAttempts;
    }

    @Override public final int getLoadAttempts() {
        return priority;
    }

    @Override public final void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    @Override public final int getDailyLimit() {
        return dailyLimit;
    }

    @Override public final void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    @Override public final void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    /**
     * Checks run in order, and the first failing one returns false: enabled flag, session limit,
     * total limit, then the per-placement limit from AdManager's config. placement must be
     * non-null, since equals is called on it.
     */
    @Override public final boolean canShow(String placement) {
        if (!enabled) {
            Logger.logInfo(placement, text(""));
            return false;
        }

        // One placement key skips the session check. For any other placement, sessionLimit 3 with
        // a total count of 3 refuses.
        if (!placement.equals(text("")) && sessionLimit >= 0
                && counter.getTotalCount() >= sessionLimit) {
            Logger.logInfo(placement, text(""));
            return false;
        }

        int limit = AdManager.getConfig().getLimit(placement, this);
        Logger.logInfo(placement, text("") + limit);
        Logger.logInfo(placement, text("") + totalLimit);

        // With totalLimit 5, a count of 5 still passes and 6 refuses.
        if (totalLimit >= 0 && counter.getCount(text("")) > totalLimit) {
            Logger.logInfo(placement, text(""));
            return false;
        }

        // The per-placement count is keyed by text(...) plus the placement, so limit 2 with count
        // 2 refuses.
        if (limit >= 0 && counter.getCount(text("") + placement) >= limit) {
            return false;
        }

        return true;
    }

    /**
     * onReady returning true means the caller took the ad, so any cached copy is released.
     * Returning false leaves it cached for a later show.
     */
    @Override public final void show(final String action, final String placement,
                                     final AdCallback callback) {
        if (AdManager.getTopActivity() == null) {
            callback.onError(0, text(""));
            return;
        }

        counter.increment(text(""));

        if (isLoaded && interstitial != null) {
            // a cached ad older than two hours is dropped and a new one is requested
            if (System.currentTimeMillis() - loadedAt > 7200000L) {
                isLoaded = false;
                interstitial.destroy();
                interstitial = null;
                // Undoes the count made above, since the repeated call counts the request again.
                // That call goes to the loading or direct-load branch because isLoaded is now
                // false.
                counter.decrement(text(""));
                show(action, placement, callback);
                Analytics.trackState(text(""), this.adUnitId);
                return;
            }

            Analytics.trackState(text(""), this.adUnitId);
            if (callback.onReady(new InterstitialHolder(action, interstitial, counter))) {
                isLoaded = false;
                interstitial = null;
            }
        } else {
            if (isLoading) {
                // a request still waiting is answered with an error before a newer one takes its place
                if (pendingCallback != null) {
                    pendingCallback.invoke(null, null);
                }
                // InterstitialListener runs this when the preload ends. A null ad means failure,
                // and a null error is reported as code 0. On success the listener has already
                // cached the ad, so taking it clears that cache.
                pendingCallback = new Function2<MoPubInterstitial, MoPubErrorCode, Unit>() {
                    @Override public Unit invoke(MoPubInterstitial loaded, MoPubErrorCode error) {
                        if (loaded == null) {
                            callback.onError(error != null ? error.getIntCode() : 0,
                                    error != null ? error.toString() : text(""));
                        } else {
                            if (callback.onReady(new InterstitialHolder(action, loaded, counter))) {
                                isLoaded = false;
                                interstitial = null;
                            }
                        }

                        return Unit.INSTANCE;
                    }
                };
            } else {
                final long time = System.currentTimeMillis();
                // Keeps loadInterstitial from starting a parallel preload until one of the
                // outcomes below sets ready back to true.
                ready = false;
                String adUnitId = DeviceUtils.isDebuggable(AdManager.getContext()) ? text("") : placement;

                final MoPubInterstitial interstitial =
                        new MoPubInterstitial(AdManager.getTopActivity(), adUnitId);
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override public void onInterstitialLoaded(MoPubInterstitial ad) {
                        // Elapsed time is counted in 5 second steps, one above the whole steps
                        // passed: 7300 ms gives (1 + 1) * 5 = 10, and 200 ms gives 5.
                        long value = (((System.currentTimeMillis() - time) / 5000L) + 1L) * 5L;
                        ready = true;

                        Analytics.track(action, text(""),
                                text(""), text(""), "", value);

                        // An ad the caller does not take at once is cached like a preload, and its
                        // two-hour age counts from here.
                        if (!callback.onReady(new InterstitialHolder(
                                action, interstitial, MoPubInterstitialAdapter.this.counter))) {
                            isLoaded = true;
                            MoPubInterstitialAdapter.this.interstitial = interstitial;
                            loadedAt = System.currentTimeMillis();
                        }
                    }

                    @Override public void onInterstitialFailed(MoPubInterstitial ad,
                                                               MoPubErrorCode code) {
                        long value = (((System.currentTimeMillis() - time) / 5000L) + 1L) * 5L;
                        ready = true;

                        if (code != null) {
                            String errorMessage = code.toString();
                            Analytics.track(action, text(""),
                                    text(""), text(""), errorMessage, value);
                            callback.onError(code.getIntCode(), errorMessage);
                        } else {
                            Analytics.track(action, text(""),
                                    text(""), text(""), text(""), value);
                            callback.onError(0, text(""));
                        }
                    }

                    @Override public void onInterstitialShown(MoPubInterstitial ad) {

                    }

                    @Override public void onInterstitialClicked(MoPubInterstitial ad) {

                    }

                    @Override public void onInterstitialDismissed(MoPubInterstitial ad) {

                    }
                });

                Analytics.track(action, this.adUnitId, text(""), text(""), null, 0L);

                interstitial.load();

            }
        }
    }

    @Override public final boolean isLoaded() {
        return isLoaded;
    }

    @Override public final boolean isLoading() {
        return isLoading;
    }

    @Override public final ArrayList<String> getUnitIds() {
        return unitIds;
    }

    @Override public final ArrayList<String> getBannerUnitIds() {
        return bannerUnitIds;
    }

    /**
     * Starts enabled, with one load attempt, all limits off, empty unit id lists, a counter keyed
     * by adUnitId, and ready true so the first preload can run.
     */
    public MoPubInterstitialAdapter() {
        this.adUnitId = text("");
        this.enabled = true;
        this.priority = 1;
        this.dailyLimit = -1;
        this.sessionLimit = -1;
        this.totalLimit = -1;

        this.unitIds = new ArrayList<>();
        this.bigBannerUnitIds = new ArrayList<>();
        this.bannerUnitIds = new ArrayList<>();

        this.counter = new AdCounter(adUnitId);
        this.ready = true;
    }
}
