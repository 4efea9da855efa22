/*
 * Robolectric tests of the MoPub interstitial adapter. They cover when canShow allows a placement,
 * how a failed load is retried after 30 seconds, waiting while no activity is resumed, answering
 * shows made during a load, and replacing a cached interstitial that is too old. idleFor moves the
 * paused main looper's clock forward so delayed retries run.
 */
package ads.mopub.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.core.AdConfig;
import ad.core.AdSetup;
import android.os.Looper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import java.time.Duration;
import org.junit.Test;

public class MoPubInterstitialAdapterTest extends AdSetup {

    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void canShowFollowsTheSettersAndTheConfigLimits() {
        assertTrue(adapter.canShow("home"));
        adapter.setEnabled(false);
        assertFalse(adapter.canShow("home"));
        adapter.setEnabled(true);

        // A config limit of 1 for "home" on this unit, reached by one count under "home", blocks
        // "home" only.
        config.limits.put(AdConfig.key("home", adapter.getAdUnitId()), 1);
        adapter.counter.increment("home");
        assertFalse(adapter.canShow("home"));
        assertTrue(adapter.canShow("away"));

        // Because the counter already holds a count, a session limit of 1 blocks every placement.
        adapter.setSessionLimit(1);
        assertFalse(adapter.canShow("away"));
        adapter.setSessionLimit(-1);

        // A total limit of 0 is expected to block once any count exists.
        adapter.setTotalLimit(0);
        adapter.counter.increment("");
        assertFalse(adapter.canShow("away"));
    }

    @Test
    public void aFailedLoadIsTriedAgainAfter30SecondsUntilTheThirdAttempt() {
        // The placement's empty unit makes the load fail, and each attempt is expected to be
        // counted once.
        adapter.loadInterstitial("", 0);
        idle();
        assertEquals(1, adapter.counter.getCount(""));

        // No retry comes at 29 seconds and one comes at 30; once the third attempt is made, 90
        // more seconds add none.
        idleFor(29);
        assertEquals(1, adapter.counter.getCount(""));
        idleFor(1);
        assertEquals(2, adapter.counter.getCount(""));
        idleFor(30);
        idleFor(30);
        idleFor(30);
        assertEquals(3, adapter.counter.getCount(""));
    }

    @Test
    public void withNoResumedActivityTheLoadWaits30Seconds() {
        // With the activity paused, the load must not start; after resume it is expected to run at
        // the 30-second mark.
        controller.pause();
        adapter.loadInterstitial("interstitial", 0);
        idle();
        assertFalse(adapter.isLoading() || adapter.isLoaded());

        controller.resume();
        idleFor(30);
        assertTrue(adapter.isLoaded());
    }

    @Test
    public void aShowWhileTheLoadIsUnderWayGetsTheAdWhenItArrivesAndEveryOtherAnErrorOnce() {
        adapter.loadInterstitial("interstitial", 0);
        Answer first = new Answer();
        Answer answer = new Answer();

        // Both shows are made before the load answers: the first is expected to get an error and
        // the second the ad, which uses up the loaded interstitial.
        adapter.show("open", "interstitial", first);
        adapter.show("open", "interstitial", answer);
        assertNull(answer.holder);
        idle();

        assertNotNull(first.errorCode);
        assertTrue(answer.holder instanceof InterstitialHolder);
        assertFalse(adapter.isLoaded());

        adapter.loadInterstitial("", 0);
        Answer failed = new Answer();
        adapter.show("open", "", failed);
        idle();
        // A show waiting on a failed load gets MoPub's error code, and the later successful load
        // must not reach that finished callback.
        assertEquals(MoPubErrorCode.NO_AD_UNIT.getIntCode(), (int) failed.errorCode);

        adapter.loadInterstitial("interstitial", 0);
        idle();
        assertNull(failed.holder);
        assertTrue(adapter.isLoaded());
    }

    @Test
    public void aCachedInterstitialOverTwoHoursOldIsDroppedForANewOne() {
        adapter.loadInterstitial("interstitial", 0);
        idle();
        MoPubInterstitial old = adapter.interstitial;
        // Moves the load time back by just over two hours (7,200,000 ms), so the next show must
        // replace the cached interstitial.
        adapter.loadedAt -= 7200001L;
        Answer answer = new Answer();

        adapter.show("open", "interstitial", answer);
        idle();

        assertNotSame(old, ((InterstitialHolder) answer.holder).interstitial);
    }
}
