package core;

/**
 * The support SDK's shared engine that its components are handed.
 */
public interface DownloadEngine {
}
