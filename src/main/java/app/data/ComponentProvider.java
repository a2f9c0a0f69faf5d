/*
 * Exposes a core.DownloadEngine to callers; DownloadModule implements it lazily.
 */
package app.data;

public interface ComponentProvider {
    core.DownloadEngine getDownloadEngine();
}
