/*
 * Scheduled by InterstitialListener after a failed preload, it repeats that preload with the
 * attempt number raised by one.
 */
package ads.mopub.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Loads the interstitial again with the next attempt number
 */
public final class RetryAction implements Function0<Unit> {
    public final InterstitialListener listener;

    @Override public Unit invoke() {
        listener.adapter.loadInterstitial(listener.placement, listener.attempt + 1);
        return Unit.INSTANCE;
    }

    public RetryAction(InterstitialListener listener) {
        this.listener = listener;
    }
}
