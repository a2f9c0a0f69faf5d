package app.chat.options;

import java.util.List;

/** Options that an agent offers the user to answer with: a header above them, and a skip option unless it is hidden or has no text. */
public class SelectableOptions {
    public final String header;
    public final List<OptionItem> options;
    public final boolean skipHidden;
    public final String skipText;

    public SelectableOptions(String header, List<OptionItem> options, boolean skipHidden, String skipText) {
        this.header = header;
        this.options = options;
        this.skipHidden = skipHidden;
        this.skipText = skipText;
    }

    public static class OptionItem {
        public final String text;

        public OptionItem(String text) {
            this.text = text;
        }
    }
}
