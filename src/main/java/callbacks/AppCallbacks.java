package callbacks;

/** The callbacks that the game's activity hands out; a listener holds the activity it reports to. */
public final class AppCallbacks {
    public interface AppCallback {
    }
}
