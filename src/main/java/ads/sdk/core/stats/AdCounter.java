/*
 * Counts events in memory under string keys for one named owner, and saves nothing. A key that is
 * absent reads as 0, and decrement can take a count below zero.
 */
package ads.sdk.core.stats;

import java.util.HashMap;
import java.util.Map;

// Show and load counts of one provider, kept in memory.
public final class AdCounter {
    public final String name;
    public final Map<String, Integer> counts = new HashMap<>();

    public AdCounter(String name) {
        this.name = name;
    }

    public void increment(String key) {
        counts.merge(key, 1, Integer::sum);
    }

    public void decrement(String key) {
        counts.merge(key, -1, Integer::sum);
    }

    public int getCount(String key) {
        return counts.getOrDefault(key, 0);
    }

    /**
     * Sums every key, so a negative count lowers the total.
     */
    public int getTotalCount() {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }
}
