package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Those who hear that the support SDK's setup changed: its user was set up, or its config was fetched. */
public class ListenerRegistry {
    public interface Listener {
        void onChanged();
    }

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }
}
