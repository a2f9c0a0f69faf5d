package app.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent's message that suggests FAQs (type 16): its text, and the FAQs (options), each opened by
 * its publish id in its language; source is where the suggestion came from.
 */
public class SearchOption extends BaseMessage implements Type140Message {
    public static class Item {
        public final String label;
        public final String publishId;
        public final String language;

        public Item(String label, String publishId, String language) {
            this.label = label;
            this.publishId = publishId;
            this.language = language;
        }
    }

    public List<Item> options;
    public String source;

    public SearchOption(String messageId, String text, String createdAt, long timestamp, Endpoint sender, List<Item> options, String source, int type) {
        super(messageId, text, createdAt, timestamp, sender, type);
        this.options = options;
        this.source = source;
    }

    public SearchOption(SearchOption other) {
        super(other);
        this.options = new ArrayList<>(other.options);
        this.source = other.source;
    }

    @Override
    public BaseMessage copyMessage() {
        return new SearchOption(this);
    }
}
