/*
 * Records on the view model whether indexing is enabled. If shouldStartIndexing then agrees, the
 * task loads the index from the config's holder on a newly started background thread.
 */
package conversation;

import android.os.Handler;
import android.os.HandlerThread;

import app.data.IndexHolder;
import app.data.IndexLoadTask;
import tasks.BaseStore;

public class StartIndexingTask extends BaseStore {

    public final NewConversationViewModel owner;
    public final boolean enabled;


    public StartIndexingTask(NewConversationViewModel owner, boolean enabled) {
        super(1);
        this.owner = owner;
        this.enabled = enabled;
    }


    @Override
    public void execute() {
        owner.indexingEnabled = enabled;
        if (owner.shouldStartIndexing()) {
            // config.indexHolder is cast to IndexHolder, so another type throws ClassCastException
            // before any thread starts.
            IndexHolder indexHolder = (IndexHolder) owner.config.indexHolder;
            // Indexing runs on its own background thread
            HandlerThread thread = new HandlerThread("HS-faqdm-index");
            thread.start();
            new Handler(thread.getLooper()).post(new IndexLoadTask(indexHolder));
        }
    }
}
