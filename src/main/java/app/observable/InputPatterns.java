package app.observable;

import java.util.regex.Pattern;

/**
 * Patterns that the form's texts are checked against.
 */
public final class InputPatterns {
    private InputPatterns() {
    }

    /** A text of nothing but punctuation, symbols and spaces. */
    public static final Pattern specialCharacters = Pattern.compile("[\\p{Punct}\\p{S}\\s]+");
}
