package app.chat.ui;

import android.view.View;

public class SheetExpandClickListener implements View.OnClickListener {

    public final ChatFragment navigator;

    public SheetExpandClickListener(ChatFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        // Every tap makes the same call, whatever state the sheet is in.
        navigator.behavior.setState(3);
    }
}
