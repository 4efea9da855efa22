/*
 * Robolectric tests of AdRegistry, built on AdSetup's fixture. They cover picking a provider by
 * weight, showing an interstitial and a banner, choosing banner units by size, falling back past a
 * failing provider, skipping recently used units, and answering with an error when nothing fits.
 * Loads and shows answer only when idle() drains the main looper.
 */
package ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.mopub.adapter.InterstitialHolder;
import ads.mopub.adapter.MoPubInterstitialAdapter;
import com.girl.wallpaper.great.bangjio.ADSize;
import com.mopub.mobileads.MoPubView;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdRegistryTest extends AdSetup {

    @Test
    public void refreshAdsLoadsTheProviderPickedByWeight() {
        // With no weight configured, AdConfig falls back to getLoadAttempts(), so 0 here gives
        // this first-listed provider weight 0 and the pick must land on the setup adapter.
        MoPubInterstitialAdapter unweighted = adapter("other");
        unweighted.setLoadAttempts(0);
        AdRegistry.sources.add(0, unweighted);

        AdRegistry.refreshAds();
        idle();

        assertSame(adapter, AdRegistry.getCurrentSource());
        assertTrue(adapter.isLoaded());
        assertFalse(unweighted.isLoaded());
    }

    @Test
    public void showAdSourceHandsOnAnInterstitialThatShowsAndCountsForTheAction() {
        AdRegistry.refreshAds();
        idle();
        Answer answer = new Answer();

        boolean[] dismissed = {false};

        // The holder is used with no idle() in between, so it must be handed over before this call
        // returns.
        AdRegistry.showAdSource("open", adapter, answer, 0);
        answer.holder.setOnDismissed(() -> {
            dismissed[0] = true;
            return Unit.INSTANCE;
        });
        answer.holder.show();
        idle();

        assertTrue(answer.holder instanceof InterstitialHolder);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The show is counted under "open", the action given to showAdSource, and handing the ad
        // out is expected to leave the adapter unloaded.
        assertEquals(1, adapter.counter.getCount("open"));
        assertFalse(adapter.isLoaded());
        // Dismissing the dialog fires the dismissed event, which runs the callback set above.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(dismissed[0]);
    }

    @Test
    public void showAdPutsTheBannerInTheContainerUntilTheActivityIsDestroyed() {
        Answer answer = new Answer();

        AdRegistry.INSTANCE.showAd("home", ADSize.BIG, container, answer);
        idle();
        answer.holder.show();
        idle();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MoPubView);
        // Destroying the activity is expected to take the banner out of the container.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bigBannersTakeFailedUnitsOtherSizesBannerUnits() {
        // No idle() is needed because showAd is expected to record the chosen unit in
        // lastUsedTimes at once; BIG must draw from bigBannerUnitIds and MEDIUM from
        // getBannerUnitIds().
        AdRegistry.INSTANCE.showAd("home", ADSize.BIG, container, new Answer());
        assertTrue(AdRegistry.lastUsedTimes.containsKey("big-banner"));
        assertFalse(AdRegistry.lastUsedTimes.containsKey("small-banner"));

        AdRegistry.INSTANCE.showAd("home", ADSize.MEDIUM, container, new Answer());
        assertTrue(AdRegistry.lastUsedTimes.containsKey("small-banner"));
    }

    @Test
    public void loadPendingSourcesFallsBackToTheNextProviderWhenOneFails() {
        // Its empty unit id makes every load fail, 1000 load attempts give it a large default
        // weight, and the fixed seed makes the draw repeatable. The test expects one counted load
        // on this provider, then a holder from the setup adapter and no error.
        MoPubInterstitialAdapter failing = adapter("");
        failing.setLoadAttempts(1000);
        AdRegistry.pendingSources.addAll(Arrays.asList(failing, adapter));
        AdRegistry.random.setSeed(1);
        Answer answer = new Answer();

        AdRegistry.loadPendingSources(AdRegistry.INSTANCE, answer);
        idle();

        assertEquals(1, failing.counter.getCount(""));
        assertNull(answer.errorCode);
        assertTrue(answer.holder instanceof InterstitialHolder);
    }

    @Test
    public void pickSourceDropsAProviderThatCannotShowAndPicksAgain() {
        // Heavily weighted but disabled, so canShow fails; pickSource must drop it, pick from what
        // is left, and give null when nothing is left.
        MoPubInterstitialAdapter disabled = adapter("other");
        disabled.setLoadAttempts(1000);
        disabled.setEnabled(false);

        assertSame(adapter, AdRegistry.INSTANCE.pickSource("home", Arrays.asList(disabled, adapter)));
        assertNull(AdRegistry.INSTANCE.pickSource("home", Arrays.asList(disabled)));
    }

    @Test
    public void pickLeastRecentlyUsedSkipsAUnitUsedWithinTheIntervalWhileOthersRemain() {
        // With a 60-second interval, "a" used just now falls inside it, while "b" has no time, so
        // each pick must give "b"; its entry is removed every round so it stays unused.
        config.intervalSeconds = 60;
        AdRegistry.lastUsedTimes.put("a", System.currentTimeMillis());

        for (int i = 0; i < 20; i++) {
            AdRegistry.lastUsedTimes.remove("b");
            assertEquals("b", AdRegistry.pickLeastRecentlyUsed(Arrays.asList("a", "b")));
        }
        // When "a" is the only unit, it is returned even though it is inside the interval.
        assertEquals("a", AdRegistry.pickLeastRecentlyUsed(List.of("a")));
    }

    @Test
    public void noProviderOrNoUnitEndsInOnError() {
        Answer noUnit = new Answer();
        // An adapter with no unit ids must answer with an error.
        AdRegistry.showAdSource("open", new MoPubInterstitialAdapter(), noUnit, 0);
        assertNotNull(noUnit.errorCode);

        // With no sources registered, showAd must answer with onError.
        AdRegistry.sources.clear();
        Answer noProvider = new Answer();
        AdRegistry.INSTANCE.showAd("home", ADSize.SMALL, container, noProvider);
        assertNotNull(noProvider.errorCode);
    }

    @Test
    public void showAdSourceWithNoCurrentSourceTakesAnotherLoadedProvider() {
        AdRegistry.refreshAds();
        idle();
        // After the refresh the setup adapter is loaded; with currentSource cleared, asking
        // through an unloaded adapter must still give a holder taken from the loaded one.
        AdRegistry.currentSource = null;
        Answer answer = new Answer();

        AdRegistry.showAdSource("open", adapter("unloaded"), answer, 0);

        assertNotNull(answer.holder);
        assertFalse(adapter.isLoaded());
    }
}
