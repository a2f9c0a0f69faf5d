package app.events;

import android.os.Handler;
import android.os.Looper;

/**
 * A value of a support screen's model that its view listens to. A change is handed to the
 * listener on the main thread, where views are changed.
 */
public class EventSource {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public EventListener listener;

    public void notifyChange(final Object event) {
        final EventListener current = listener;
        if (current != null) {
            main.post(() -> current.onEvent(event));
        }
    }
}
