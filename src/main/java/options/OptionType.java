package options;

/**
 * The kind of message that TaskListener.onMessage reports with its text. The program names no
 * kind yet.
 */
public enum OptionType {
}
