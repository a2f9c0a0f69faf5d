/*
 * Holds a controller, a search option and a label for the ChatFragmentFactory.OptionListener
 * callback; its constructor only stores them.
 */
package app.chat.ui;

import app.chat.SearchOption;
import ui.fragments.ChatFragmentFactory;

public class OptionSelectListener implements ChatFragmentFactory.OptionListener {
    public final ChatController fragment;
    public final SearchOption option;
    public final String label;

    public OptionSelectListener(ChatController fragment, SearchOption option, String label) {

        this.fragment = fragment;
        this.option = option;
        this.label = label;
    }
}
