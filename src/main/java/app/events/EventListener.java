package app.events;

/**
 * Hears a change: the event is the value that changed.
 */
public interface EventListener {
    void onEvent(Object event);
}
