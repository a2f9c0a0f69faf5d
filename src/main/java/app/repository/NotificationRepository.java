package app.repository;

/**
 * The store of each conversation's state and of its push notifications.
 */
public interface NotificationRepository {
}
