// Stand-in for the app's store billing, which is not here: ad removal is never bought.
package com.girl.wallpaper.great.bangjio;

public final class ADAdapter {

    public static boolean isAdFree() {
        return false;
    }
}
