package ads.sdk.core;

import ads.sdk.core.holder.AdHolder;

public interface AdCallback {

    // true when the holder was taken
    boolean onReady(AdHolder adHolder);

    void onError(int errorCode, String message);
}
