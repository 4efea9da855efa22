/*
 * Chooses ad providers and unit ids by configured per-action weights, then serves banners and
 * interstitials from them. pickSource does a weighted random draw and drops providers that cannot
 * show the action, while pickLeastRecentlyUsed picks a unit and stamps its use time in the shared
 * lastUsedTimes map. showAd, loadWithFallback and the refill task combine the two and retry
 * without a provider that yields no unit. All state is static and shared: the registered sources,
 * the pending list, and the preloaded currentSource with its lastRefreshTime, which the refill
 * task sets and showAdSource prefers.
 */
package ad.core;

import ads.sdk.core.AdCallback;
import ads.sdk.core.analytics.Analytics;
import ads.sdk.core.holder.AdHolder;
import app.ads.AdProvider;
import ads.banner.nativead.BannerAdSource;
import ads.mopub.adapter.MoPubInterstitialAdapter;
import app.launcher.DeviceUtils;
import app.launcher.Scheduler;
import android.view.ViewGroup;
import com.girl.wallpaper.great.bangjio.ADAdapter;
import com.girl.wallpaper.great.bangjio.ADSize;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class AdRegistry {
    public static final AdRegistry INSTANCE = new AdRegistry();
    public static final Random random = new Random();
    public static final List<AdProvider> sources = new ArrayList<>();
    public static final List<AdProvider> pendingSources = new ArrayList<>();
    /**
     * Maps a unit id to the wall-clock millis of its last pick; entries are only added or
     * overwritten here, never removed.
     */
    public static final Map<String, Long> lastUsedTimes = new LinkedHashMap<>();
    public static String tag = Strings.decode("");
    /**
     * Preloaded interstitial source set by the refill task; showAdSource serves from it when it is
     * allowed for the action.
     */
    public static AdProvider currentSource = null;
    /**
     * Millis of the last refill pick; the refill task keeps a loaded or loading current source
     * until 30 minutes after this time.
     */
    public static long lastRefreshTime = 0L;

    public static void refreshAds() {
        // When ADAdapter reports ad-free, no refill is scheduled at all.
        if (!ADAdapter.isAdFree()) {
            Scheduler.schedule(AdRefillTask.INSTANCE);
        }
    }

    // Weighted random pick; providers that cannot show the action are dropped and the pick is retried.
    public final AdProvider pickSource(String action, List<? extends AdProvider> list) {
        if (list.isEmpty()) {
            return null;
        }

        // Sum of all weights for the action; a zero or negative total means nothing can be drawn,
        // so null is returned.
        int s = 0;
        for (AdProvider p : list) {
            s += AdManager.getConfig().getWeight(action, p);
        }

        if (s <= 0) {
            return null;
        }

        // r lies in [0, s) and the loop stops at the first provider whose running total exceeds r.
        // Example: weights 2, 0, 3 give s=5; r of 0 or 1 picks index 0, r of 2 to 4 picks index 2,
        // and the zero-weight provider is never chosen.
        int r = random.nextInt(s);
        int t = 0;
        int i = 0;
        while (i < list.size()) {
            AdProvider p = list.get(i);
            t += AdManager.getConfig().getWeight(action, p);
            if (t > r) break;
            i++;
        }
        if (i < list.size()) {
            AdProvider p = list.get(i);
            if (p.canShow(action)) {
                Logger.logDebug(tag, action + Strings.decode("") + p.getAdUnitId());
            } else {
                Logger.logTrace(tag, action + Strings.decode("")
                        + p.getAdUnitId() + Strings.decode(""));
                // Recurses on a copy without the rejected provider, so the caller's list is
                // untouched and the depth is bounded by the list size.
                List<AdProvider> nl = new ArrayList<>(list);
                nl.remove(p);
                p = pickSource(action, nl);
            }
            return p;
        }

        return null;
    }

    public void showAd(String action, ADSize size, ViewGroup g, AdCallback cb) {
        // Works on a copy of sources; each pass removes the previous provider, so one with no
        // usable unit is not drawn again, and error code 0 is reported once none remain.
        List<AdProvider> es = new ArrayList<>(sources);
        AdProvider p = null;
        String u;
        while (true) {
            if (p != null) {
                Logger.logTrace(tag, p.getAdUnitId() + Strings.decode(""));
                es.remove(p);
            }
            p = pickSource(action, es);
            if (p == null) {
                cb.onError(0, Strings.decode(""));
                return;
            }

            // A config override for this action and provider wins over the provider's own unit
            // lists.
            u = AdManager.getConfig().getAdUnitOverride(action, p.getAdUnitId());
            if (u == null) {
                List<String> l;
                // BIG takes the big list and every other size the small one; getBannerUnitIds is
                // the big list for the banner source but the small list for the interstitial
                // adapter.
                if (p instanceof BannerAdSource) {
                    BannerAdSource bs = (BannerAdSource) p;
                    switch (size) {
                        case BIG:
                            l = bs.getBannerUnitIds();
                            break;
                        default:
                            l = bs.smallUnits;
                            break;
                    }
                } else if (p instanceof MoPubInterstitialAdapter) {
                    MoPubInterstitialAdapter sized = (MoPubInterstitialAdapter) p;
                    switch (size) {
                        case BIG:
                            l = sized.bigBannerUnitIds;
                            break;
                        default:
                            l = sized.getBannerUnitIds();
                            break;
                    }
                } else {
                    l = p.getBannerUnitIds();
                }
                // Null for an empty list, which sends the loop round again without this provider.
                u = pickLeastRecentlyUsed(l);
            }

            if (u != null) {
                break;
            }
        }

        // In a debuggable build the unit id is replaced for one provider id, or given a random
        // prefix for another unless the unit already contains a marker.
        if (DeviceUtils.isDebuggable(AdManager.getApp())) {
            if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))) {
                u = Strings.decode("");
            } else if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))
                    && !StringsKt.contains(u, Strings.decode(""), false)) {
                u = ArraysKt.random(new String[]{Strings.decode(""),
                        Strings.decode(""), Strings.decode("")},
                        kotlin.random.Random.Default) + u;
            }
        }

        p.loadBanner(action, u, size, g, cb);
    }

    // Random pick that skips units used within the configured interval while other units remain.
    public static String pickLeastRecentlyUsed(List<String> l) {
        if (l.isEmpty()) {
            return null;
        }
        // Draws without replacement from a copy; the last remaining candidate is accepted without
        // a time check, so a non-empty list always yields a unit.
        List<String> nl = new ArrayList<>(l);
        String key;
        long lastUsed;
        // Example: with a 60-second interval, a unit picked 30 seconds ago is skipped, and it is
        // returned only if it is the last candidate left.
        do {
            key = CollectionsKt.random(nl, kotlin.random.Random.Default);
            nl.remove(key);
            if (nl.isEmpty()) {
                break;
            }
            // A unit never picked counts as time 0, so it always passes the interval check.
            Long time = lastUsedTimes.get(key);
            lastUsed = time != null ? time : 0L;
        } while (lastUsed > System.currentTimeMillis()
                - AdManager.getConfig().getIntervalSeconds() * 1000);

        // The time is stamped even when the last candidate was taken inside the interval.
        lastUsedTimes.put(key, System.currentTimeMillis());
        return key;
    }

    /**
     * The unit comes from the config override or else from the least recently used of p's units,
     * and error code 0 is reported when neither yields one.
     */
    public static void showAdSource(String action, AdProvider p, AdCallback cb,
                             long timeout) {
        String u = AdManager.getConfig().getAdUnitOverride(action, p.getAdUnitId());
        if (u == null) {
            u = pickLeastRecentlyUsed(p.getUnitIds());
        }
        if (u == null) {
            cb.onError(0, Strings.decode(""));
            return;
        }

        if (DeviceUtils.isDebuggable(AdManager.getApp())) {
            if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))) {
                u = Strings.decode("");
            } else if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))
                    && !StringsKt.contains(u, Strings.decode(""), false)) {
                u = ArraysKt.random(new String[]{Strings.decode(""),
                        Strings.decode(""), Strings.decode("")},
                        kotlin.random.Random.Default) + u;
            }
        }

        // Whether the preloaded current source may serve this action.
        boolean o = currentSource != null
                && (!Intrinsics.areEqual(action, Strings.decode(""))
                    || !Intrinsics.areEqual(currentSource.getAdUnitId(), Strings.decode("")))
                && AdManager.getConfig().getWeight(action, currentSource) > 0
                && AdManager.getConfig().getAdUnitOverride(action, currentSource.getAdUnitId()) == null;
        // With no timeout, an allowed and loaded current source is served first, then p if it is
        // loaded, then the first loaded source allowed for the action; error -1 is reported when
        // none is loaded.
        if (timeout <= 0) {
            if (!o || currentSource == null || !currentSource.isLoaded()) {

                if (!p.isLoaded()) {
                    List<AdProvider> l = new ArrayList<>();
                    for (AdProvider ap : sources) {
                        if (ap.isLoaded()
                                && AdManager.getConfig().getWeight(action, ap) > 0
                                && AdManager.getConfig().getAdUnitOverride(action,
                                        ap.getAdUnitId()) == null) {
                            l.add(ap);
                        }
                    }
                    // For one action, providers with one unit id are excluded from the fallback,
                    // matching the same exclusion in o.
                    if (Intrinsics.areEqual(action, Strings.decode(""))) {
                        Iterator<AdProvider> it = l.iterator();
                        while (it.hasNext()) {
                            if (Intrinsics.areEqual(it.next().getAdUnitId(), Strings.decode(""))) {
                                it.remove();
                            }
                        }
                    }
                    if (l.isEmpty()) {
                        cb.onError(-1, Strings.decode(""));
                    } else {
                        // The fallback provider is shown with u, the unit chosen for p, not one of
                        // its own units.
                        l.get(0).show(action, u, cb);
                    }
                    return;
                }
            } else {
                currentSource.show(action, u, cb);
                return;
            }
        } else {
            // With a positive timeout the current source is used even while it is still loading;
            // otherwise p is shown whether or not it has loaded.
            if (o && (currentSource.isLoaded() || currentSource.isLoading())) {
                currentSource.show(action, u, cb);
                return;
            }
        }
        p.show(action, u, cb);
    }

    /**
     * Wraps the caller's callback for one loadWithFallback attempt: success passes straight
     * through, and an error reruns loadWithFallback without the failed provider, keeping the
     * accumulated track id.
     */
    public static final class RetryListener implements AdCallback {
        public final AdProvider p;
        public final AdCallback cb;
        public final String trackId;
        public final List<AdProvider> l;

        public RetryListener(AdProvider p, String trackId, AdCallback cb, List<AdProvider> l) {
            this.p = p;
            this.trackId = trackId;
            this.cb = cb;
            this.l = l;
        }

        @Override
        public final boolean onReady(AdHolder adHolder) {
            Logger.logDebug(getTag(), Strings.decode("") + p.getAdUnitId() + Strings.decode("") + trackId);
            return cb.onReady(adHolder);
        }

        @Override
        public final void onError(int errorCode, String str) {
            List<AdProvider> nl = new ArrayList<>(l);
            nl.remove(p);

            Logger.logDebug(getTag(), Strings.decode("") + p.getAdUnitId() + Strings.decode("") + trackId);
            // The provider's own error code and message are dropped; the caller sees onReady or
            // only the final error 0 once no provider can be picked.
            INSTANCE.loadWithFallback(cb, nl, trackId);
        }
    }

    // Prefers a loaded provider whose units are all covered by the first provider with the same id;
    // on failure the provider is removed and the rest are tried.
    public final void loadWithFallback(AdCallback cb, List<AdProvider> l, String trackId) {
        AdProvider p;
        String u;
        do {
            AdProvider bp = null;
            List<AdProvider> fl = new ArrayList<>();
            // Only loaded providers are candidates for the preferred path.
            for (AdProvider ap : l) {
                if (ap.isLoaded()) {
                    fl.add(ap);
                }
            }
            if (!fl.isEmpty()) {
                List<AdProvider> nl = new ArrayList<>();
                for (AdProvider ap : fl) {
                    AdProvider bp1 = null;

                    boolean found = false;

                    // Finds the first provider in l with the same ad unit id, possibly ap itself;
                    // ap qualifies only if all its units are in that provider's list and that
                    // provider can show the fixed action.
                    for (AdProvider ap2 : l) {
                        if (Intrinsics.areEqual(ap2.getAdUnitId(), ap.getAdUnitId())) {
                            bp1 = ap2;
                            break;
                        }
                    }
                    if (bp1 != null) {
                        boolean flag = true;
                        Iterator<String> it = ap.getUnitIds().iterator();
                        while (it.hasNext()) {
                            if (!bp1.getUnitIds().contains(it.next())) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag && bp1.canShow(Strings.decode(""))) {
                            found = true;
                        }
                    }
                    if (found) {
                        nl.add(ap);
                    }
                }
                bp = nl.isEmpty() ? null : nl.get(0);
            }
            p = bp;
            // With no qualifying loaded provider, a weighted pick over the whole list is used
            // instead.
            if (p == null) {
                p = pickSource(Strings.decode(""), l);
            }
            if (p == null) {
                cb.onError(0, Strings.decode(""));
                return;
            }

            // Each tried provider's id is appended, so the track id records the chain of attempts
            // across retries.
            trackId += Strings.decode("") + p.getAdUnitId();

            u = pickLeastRecentlyUsed(p.getUnitIds());
            if (u != null) {
                break;
            }

            Logger.logTrace(tag, p.getAdUnitId() + Strings.decode(""));

            // A provider with no units is dropped via a copy; reassigning l means the listener
            // later receives the shrunken list.
            List<AdProvider> nl = new ArrayList<>(l);
            nl.remove(p);

            Logger.logDebug(tag, Strings.decode("") + p.getAdUnitId() + Strings.decode("") + trackId);

            l = nl;
        } while (true);

        if (DeviceUtils.isDebuggable(AdManager.getApp())) {
            if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))) {
                u = Strings.decode("");
            } else if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))
                    && !StringsKt.contains(u, Strings.decode(""), false)) {
                u = ArraysKt.random(new String[]{Strings.decode(""),
                        Strings.decode(""), Strings.decode("")},
                        kotlin.random.Random.Default) + u;
            }
        }

        // Each failure reported to the listener removes one provider, so the retries end at the
        // latest when the list is empty.
        p.show(Strings.decode(""), u, new RetryListener(p, trackId, cb, l));
    }

    /**
     * Passes the shared pendingSources list itself; loadWithFallback and its listener remove only
     * from copies, so the pending list stays unchanged.
     */
    public static void loadPendingSources(AdRegistry registry, AdCallback cb) {
        registry.loadWithFallback(cb, pendingSources, "");
    }

    public static final AdProvider getCurrentSource() {
        return currentSource;
    }

    public static final void setCurrentSource(AdProvider adProvider) {
        currentSource = adProvider;
    }

    public static final long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public static final void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    /**
     * Preloads one interstitial into currentSource when run by the scheduler.
     */
    public static final class AdRefillTask extends Lambda<Unit> implements Function0<Unit> {
        public static final AdRefillTask INSTANCE = new AdRefillTask();

        public AdRefillTask() {
            super(0);
        }

        @Override
        public final Unit invoke() {
            // Each pass excludes the previously picked provider; the loop ends when a unit is
            // found and loading starts, when no provider is left, or when the current source is
            // still fresh.
            List<AdProvider> l = new ArrayList<>(getSources());
            AdProvider p = null;
            String u;
            do {
                AdProvider current = getCurrentSource();
                if (current != null && (current.isLoaded() || current.isLoading())) {
                    // 30 minutes
                    if (System.currentTimeMillis() - getLastRefreshTime() < 1800000L) {
                        break;
                    }
                    Analytics.track(Strings.decode(""), Strings.decode(""));
                }
                if (p != null) {
                    l.remove(p);
                }
                p = AdRegistry.INSTANCE.pickSource(Strings.decode(""), l);
                if (p == null) {
                    break;
                }
                // currentSource and the refresh time are set before the unit is chosen, so even a
                // provider with an empty unit list becomes current for that pass.
                setCurrentSource(p);
                setLastRefreshTime(System.currentTimeMillis());
                u = pickLeastRecentlyUsed(p.getUnitIds());
                if (u != null) {
                    if (DeviceUtils.isDebuggable(AdManager.getApp())) {
                        if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))) {
                            u = Strings.decode("");
                        } else if (Intrinsics.areEqual(p.getAdUnitId(), Strings.decode(""))
                                && !StringsKt.contains(u, Strings.decode(""), false)) {
                            u = ArraysKt.random(new String[]{Strings.decode(""),
                                    Strings.decode(""), Strings.decode("")},
                                    kotlin.random.Random.Default) + u;
                        }
                    }

                    p.loadInterstitial(u, 0);
                }
            } while (u == null);
            return Unit.INSTANCE;
        }
    }

    public static String getTag() {
        return tag;
    }

    public static List<AdProvider> getSources() {
        return sources;
    }

    public static List<AdProvider> getPendingSources() {
        return pendingSources;
    }
}
