/*
 * Wraps each callback in a MainThreadCallback so its execute runs later on the main thread.
 */
package app.data;

public class MainThreadFactory implements threading.CallbackDecorator {
    public MainThreadFactory(DownloadModule downloadModule) {

    }

    @Override
    public tasks.BaseStore wrapCallback(tasks.BaseStore callback) {
        return new MainThreadCallback(this, callback);
    }
}
