// Stand-in for the MoPub SDK, which no registry serves: the one error a stand-in load gives.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_AD_UNIT(1);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
