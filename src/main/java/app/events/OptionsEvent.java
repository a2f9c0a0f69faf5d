package app.events;

import app.options.OptionsData;

/** The reply box: whether the user can reply, and the input that the agent's last message asks for (none for plain text). */
public class OptionsEvent extends EventSource {
    public boolean enabled = true;
    public OptionsData options;

    public void set(boolean enabled, OptionsData options) {
        this.enabled = enabled;
        this.options = options;
        notifyChange(this);
    }
}
