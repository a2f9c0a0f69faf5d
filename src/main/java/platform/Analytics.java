package platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The support SDK's analytics events (16 a message sent, 25 a link opened, ...), kept in the order
 * they happened with their data. No analytics server is reached from here.
 */
public class Analytics {
    public static final class Event {
        public final int type;
        public final Map<String, Object> data;

        Event(int type, Map<String, Object> data) {
            this.type = type;
            this.data = data;
        }
    }

    public final List<Event> events = new ArrayList<>();

    public synchronized void track(int type, Map<String, ?> data) {
        events.add(new Event(type, new HashMap<>(data)));
    }
}
