package app.events;

/** The footer of the conversation's list: 1 none, 3 the conversation ended, 4 it ended and asks for a rating. */
public class AdapterModeEvent extends EventSource {
    public int mode = 1;

    public void setMode(int mode) {
        this.mode = mode;
        notifyChange(this);
    }
}
