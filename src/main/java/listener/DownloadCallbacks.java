package listener;

/**
 * The requester of a download.
 */
public interface DownloadCallbacks {
}
