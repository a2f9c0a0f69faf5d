package solver;

/**
 * The push notifications of one conversation: how many arrived, and the title to show.
 */
public class NotificationInfo<T> {
    public final int count;
    public final T title;

    public NotificationInfo(int count, T title) {
        this.count = count;
        this.title = title;
    }
}
