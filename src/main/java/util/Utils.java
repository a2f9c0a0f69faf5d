package util;

public final class Utils {
    private Utils() {
    }

    /**
     * The height of a view of the given width that shows an image of imageWidth by imageHeight at
     * its proportions, plus a fixed extra height.
     */
    public static int calculateProportionValue(int designWidth, int imageHeight, int imageWidth, int extra) {
        return (designWidth * imageHeight) / imageWidth + extra;
    }
}
