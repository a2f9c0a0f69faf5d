// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Sets the language of the support screens.
package support;

public class SdkLanguageTask implements Runnable {
    public static volatile String language;

    private final String languageCode;

    public SdkLanguageTask(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public void run() {
        language = languageCode;
    }
}
