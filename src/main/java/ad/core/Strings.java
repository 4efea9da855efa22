package ad.core;

// The app's strings are kept hidden; both calls hand their argument back unchanged.
public final class Strings {

    public static String decode(String s) {
        return s;
    }

    public static String text(String s) {
        return s;
    }
}
