package sdk;

/**
 * The support SDK's configuration as its screens read it: its features.
 */
public class Sdk {
    public static final Sdk instance = new Sdk();

    public final Config config = new Config();

    public static class Config {
        public final Features features = new Features();
    }

    public static class Features {
        /** Whether the support screens leave without their exit animation. */
        public boolean animationsDisabled;
    }
}
