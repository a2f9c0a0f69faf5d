package app.chat;

import app.chat.options.SelectableOptions;
import options.OptionsData;

/** An agent's question whose options are picked from the options picker (type 15): the question shows as the agent's text. */
public class OptionsMessage extends BaseMessage {
    public final SelectableOptions input;
    public final OptionsData optionsData;

    public OptionsMessage(String createdAt, long timestamp, SelectableOptions input, OptionsData optionsData) {
        super(null, input.header, createdAt, timestamp, null, 15);
        this.input = input;
        this.optionsData = optionsData;
    }
}
