package app.platform;

import java.util.Locale;

/** The support SDK's platform on Android: its settings, of which the locale that the screens write dates in. */
public class AndroidPlatform {
    public final Config config = new Config();

    public static class Config {
        public final LocaleProvider localeProvider = new LocaleProvider();
    }

    public static class LocaleProvider {
        public Locale getLocale() {
            return Locale.getDefault();
        }
    }
}
