package app.chat;

import app.chat.options.SelectableOptions;

/** The options that an agent offers the user to answer with (option input, type 18), shown on the user's side of the list until one is picked. */
public class Conversation extends ChatMessage implements Type160Message {
    public final SelectableOptions data;

    public Conversation(String createdAt, long timestamp, SelectableOptions data) {
        super(data.header, createdAt, timestamp, null, false, 18);
        this.data = data;
    }
}
