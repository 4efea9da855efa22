/*
 * Stores the ad settings the app fills in: weights, unit overrides and limits, each keyed by
 * key(action, unit), plus a rest interval in seconds. A missing key falls back to a default: a
 * weight to the provider's load-attempt count, a limit to -1 and an override to null.
 */
package ad.core;

import app.ads.AdProvider;
import java.util.HashMap;
import java.util.Map;

// Weights, unit overrides, show limits and the unit rest interval, as the app sets them.
public final class AdConfig {
    public final Map<String, Integer> weights = new HashMap<>();
    public final Map<String, String> adUnitOverrides = new HashMap<>();
    public final Map<String, Integer> limits = new HashMap<>();
    public long intervalSeconds;

    /**
     * For example key("home", "u1") gives "home/u1"; a map entry is only found if its key was
     * built the same way.
     */
    public static String key(String action, String providerId) {
        return action + '/' + providerId;
    }

    public int getWeight(String action, AdProvider p) {
        Integer weight = weights.get(key(action, p.getAdUnitId()));
        return weight != null ? weight : p.getLoadAttempts();
    }

    public String getAdUnitOverride(String action, String providerId) {
        return adUnitOverrides.get(key(action, providerId));
    }

    public long getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getLimit(String placement, AdProvider p) {
        return limits.getOrDefault(key(placement, p.getAdUnitId()), -1);
    }
}
