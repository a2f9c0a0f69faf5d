package platform;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.User;
import search.SearchItem;
import tasks.BaseStore;

/**
 * The support SDK's domain: post and runOnUi run a task on the main thread, where the app's
 * callbacks and the views belong; executor runs the screens' tasks one after another on a
 * background thread (submit prepares a task, execute hands it over). It keeps the analytics events.
 */
public class EventBus {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Analytics analytics = new Analytics();
    public final Settings settings = new Settings();
    /** Those who hear that the SDK's setup changed. */
    public final events.ListenerRegistry registry = new events.ListenerRegistry();
    /** Hear each message that the user sent, and a request refused for the user's authentication. */
    public SentMessageListener sentMessageListener = body -> { };
    public AuthFailureListener authFailureListener = (user, reason) -> { };

    /** The options of the support screen opened last (as the game gave them); isEnabled tells whether one is on. */
    public static class Settings {
        public static volatile Map<String, Object> options = new HashMap<>();

        public boolean isEnabled(String key) {
            return Boolean.TRUE.equals(options.get(key));
        }
    }

    public interface SentMessageListener {
        void onMessageSent(String body);
    }

    public interface AuthFailureListener {
        void onAuthFailure(User user, SearchItem reason);
    }
    /** One background thread for the whole SDK, so the screens' tasks run in the order given. */
    public static final Executor executor = new Executor(Executors.newSingleThreadExecutor());

    public void post(BaseStore task) {
        handler.post(task);
    }

    public void runOnUi(BaseStore task) {
        post(task);
    }

    public static class Executor {
        public final ExecutorService service;

        public Executor(ExecutorService service) {
            this.service = service;
        }

        public BaseStore submit(final BaseStore task) {
            return new BaseStore(task.kind) {
                @Override
                public void execute() {
                    service.execute(task);
                }
            };
        }
    }
}
