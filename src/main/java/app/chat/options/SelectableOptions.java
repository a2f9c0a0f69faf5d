package app.chat.options;

import java.util.List;

/** Options that an agent offers the user to answer with: a header above them, and a skip option unless it is hidden or has no text. */
public class SelectableOptions {
    public final String header;
    public final List<OptionItem> options;
    public final boolean skipHidden;
    public final String skipText;
    /** The hint of the options' search box, and their kind (1 the options of a message). */
    public String hint;
    public int type = 1;

    public SelectableOptions(String header, List<OptionItem> options, boolean skipHidden, String skipText) {
        this.header = header;
        this.options = options;
        this.skipHidden = skipHidden;
        this.skipText = skipText;
    }

    public SelectableOptions(String header, boolean skipHidden, String hint, String skipText, List<OptionItem> options, int type) {
        this(header, options, skipHidden, skipText);
        this.hint = hint;
        this.type = type;
    }

    public SelectableOptions(SelectableOptions other) {
        this(other.header, other.skipHidden, other.hint, other.skipText, other.options == null ? null : new java.util.ArrayList<>(other.options), other.type);
    }

    public static class OptionItem {
        public final String text;

        public OptionItem(String text) {
            this.text = text;
        }
    }
}
