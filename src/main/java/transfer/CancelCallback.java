package transfer;

/**
 * Hears that a download was cancelled.
 */
public interface CancelCallback {
}
