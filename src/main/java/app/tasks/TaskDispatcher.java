/*
 * Holds the TaskListener that each task class in this package calls back into, plus the EventBus
 * that posted tasks go to.
 */
package app.tasks;

import java.util.HashMap;
import java.util.Map;

import platform.EventBus;

public class TaskDispatcher {
    public TaskListener listener;

    public Map<String, Boolean> flags;

    public EventBus executor;

    public TaskDispatcher(EventBus executor) {
        this.executor = executor;
        flags = new HashMap<>();
    }

    public void dispatch(String s) {
        // With no listener set the string is dropped and no task is queued.
        if (listener != null) {
            executor.post(new DispatchStringTask(this, s));
        }
    }
}
