/*
 * Lists the banner sizes a caller can pass to AdProvider.loadBanner.
 */
package com.girl.wallpaper.great.bangjio;

public enum ADSize {
    SMALL,
    MEDIUM,
    BIG
}
