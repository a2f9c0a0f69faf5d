package ui;

import app.chat.options.SelectableOptions;

/** Hears the option that the user taps in the options picker. */
public interface PickerClickListener {
    void onOptionPicked(SelectableOptions.OptionItem option);
}
