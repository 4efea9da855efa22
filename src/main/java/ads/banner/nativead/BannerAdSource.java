package ads.banner.nativead;

import app.ads.AdProvider;
import java.util.ArrayList;
import java.util.List;

// A banner provider handed in by the app: BIG banners take getBannerUnitIds(), other sizes smallUnits.
public abstract class BannerAdSource implements AdProvider {
    public final List<String> smallUnits = new ArrayList<>();
}
