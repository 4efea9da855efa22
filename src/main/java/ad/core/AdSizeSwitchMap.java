package ad.core;

import com.girl.wallpaper.great.bangjio.ADSize;

// Case indexes by ADSize ordinal; BIG maps to 1, every other size to 0.
public final class AdSizeSwitchMap {
    public static final int[] BANNER_SOURCE_SIZES = new int[ADSize.values().length];
    public static final int[] SIZED_SOURCE_SIZES;

    static {
        BANNER_SOURCE_SIZES[ADSize.BIG.ordinal()] = 1;
        SIZED_SOURCE_SIZES = new int[ADSize.values().length];
        SIZED_SOURCE_SIZES[ADSize.BIG.ordinal()] = 1;
    }
}
