/*
 * Sets out what an ad network adapter provides: its unit ids, whether it may show for a placement,
 * its load state, interstitial and banner loading, shows answered through an AdCallback, and
 * settings for enabling, load attempts and limits. AdConfig uses getLoadAttempts() as a provider's
 * weight when none is configured.
 */
package app.ads;

import ads.sdk.core.AdCallback;
import android.view.ViewGroup;
import com.girl.wallpaper.great.bangjio.ADSize;
import java.util.List;

public interface AdProvider {

    String getAdUnitId();

    List<String> getUnitIds();

    List<String> getBannerUnitIds();

    boolean canShow(String placement);

    boolean isLoaded();

    boolean isLoading();

    void loadInterstitial(String placement, int attempt);

    void loadBanner(String action, String placement, ADSize size, ViewGroup container,
                    AdCallback callback);

    void show(String action, String placement, AdCallback callback);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setLoadAttempts(int loadAttempts);

    int getLoadAttempts();

    void setDailyLimit(int dailyLimit);

    int getDailyLimit();

    void setSessionLimit(int sessionLimit);

    void setTotalLimit(int totalLimit);
}
