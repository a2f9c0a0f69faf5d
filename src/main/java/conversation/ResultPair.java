/*
 * Holder pairing one option with its list of IntPair values; matchHighlights returns these for
 * ComputeSuggestionsTask, and UpdateListTask loads them into the picker adapter.
 */
package conversation;

import java.util.List;

import app.chat.options.SelectableOptions;

public class ResultPair {

    public final SelectableOptions.OptionItem option;
    public final List<IntPair> items;

    public ResultPair(SelectableOptions.OptionItem option, List<IntPair> items) {
        this.option = option;
        this.items = items;
    }
}
