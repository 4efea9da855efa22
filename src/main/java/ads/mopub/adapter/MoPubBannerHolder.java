/*
 * Holds a loaded MoPubView until a caller shows it, and reports shows and clicks. show posts its
 * work through Scheduler, which adds the view to container, records analytics and counts the
 * impression under the action. The listener set in the constructor reports clicks, and onShown and
 * onClicked are each cleared after running, so one assignment fires at most once. When the view's
 * context is an Activity, an ActivityWatcher detaches and destroys the view once that activity
 * ends.
 */
package ads.mopub.adapter;

import static ad.core.Strings.text;

import ad.core.ActivityWatcher;
import ad.core.Logger;
import ads.sdk.core.analytics.Analytics;
import ads.sdk.core.holder.AdHolder;
import ads.sdk.core.stats.AdCounter;
import app.launcher.Scheduler;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Banner holder
 */
public final class MoPubBannerHolder implements AdHolder {
    /**
     * The caller sets these before show, and the clear methods drop a callback before it fires.
     */
    public Function0<Unit> onShown;
    public Function0<Unit> onClicked;
    public final String action;
    public final MoPubView bannerView;
    public final ViewGroup container;
    public final AdCounter counter;

    @Override public final void show() {
        Scheduler.post(new Function0<Unit>() {
            @Override public Unit invoke() {
                container.addView(bannerView);
                Analytics.track(action, text(""),
                        text(""), text(""), null, 0L);
                Analytics.trackEvent(action, text(""), text(""));
                // The count key is text(...) joined with action, so impressions are tallied per
                // action.
                counter.increment(text("") + action);

                if (onShown != null) {
                    onShown.invoke();
                }

                onShown = null;
                return Unit.INSTANCE;
            }
        });
    }

    public MoPubBannerHolder(String action, MoPubView bannerView, ViewGroup container,
                             AdCounter counter) {
        this.action = action;
        this.bannerView = bannerView;
        this.container = container;
        this.counter = counter;

        // This replaces the listener set in MoPubInterstitialAdapter.loadBanner. From here on only
        // clicks are handled, and load and failure events are ignored.
        this.bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override public void onBannerLoaded(MoPubView banner) {

            }

            @Override public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

            }

            @Override public void onBannerClicked(MoPubView banner) {
                Analytics.track(MoPubBannerHolder.this.action, text(""),
                        text(""), text(""), null, 0L);
                Analytics.trackEvent(MoPubBannerHolder.this.action, text(""), text(""));

                if (onClicked != null) {
                    onClicked.invoke();
                }

                onClicked = null;
            }

            @Override public void onBannerExpanded(MoPubView banner) {

            }

            @Override public void onBannerCollapsed(MoPubView banner) {

            }
        });

        // the banner is removed and destroyed together with its activity
        if (this.bannerView.getContext() instanceof Activity) {
            // This holder never removes or destroys a view that has any other kind of context.
            Logger.logDebug(text(""), text(""));
            new ActivityWatcher((Activity) this.bannerView.getContext()) {
                @Override public final void onTargetDestroyed() {
                    try {
                        // The instanceof test already rules out a null parent. Any Throwable from
                        // removal or destroy is swallowed, so it cannot escape the destroy
                        // notification.
                        if (MoPubBannerHolder.this.bannerView.getParent() != null
                                && MoPubBannerHolder.this.bannerView.getParent() instanceof ViewGroup) {
                            ViewParent parent = MoPubBannerHolder.this.bannerView.getParent();
                            ((ViewGroup) parent).removeView(MoPubBannerHolder.this.bannerView);
                        }

                        Logger.logDebug(text(""), text(""));
                        MoPubBannerHolder.this.bannerView.destroy();
                    } catch (Throwable th) {
                        //ignore
                    }
                }
            };
        }
    }

    /**
     * The action is not stored, so no dismiss callback ever runs for a banner.
     */
    @Override public final void setOnDismissed(Function0<Unit> action) {
        //ignore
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
