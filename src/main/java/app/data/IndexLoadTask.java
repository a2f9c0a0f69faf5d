/*
 * Asks the held Indexer to load, passing a callback Handler. On any message whose what is not 2,
 * that handler starts a daemon thread running IndexLoadRunnable on the same indexer and calls
 * IndexEvents.onLoadStarted.
 */
package app.data;

import android.os.Handler;
import android.os.Message;

import app.events.IndexEvents;
import app.index.IndexLoadRunnable;
import app.index.Indexer;

public class IndexLoadTask implements Runnable {

    public final IndexHolder holder;

    public IndexLoadTask(IndexHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // new Handler() binds to the Looper of the thread calling run, so run has to execute on a
        // thread that has one.
        holder.indexer.load(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 2) {
                    Indexer indexer = IndexLoadTask.this.holder.indexer;
                    // Load the index on a background daemon thread
                    Thread thread = new Thread(new IndexLoadRunnable(indexer), "HS-load-index");
                    // As a daemon thread, it does not keep the process alive when all other
                    // threads finish.
                    thread.setDaemon(true);
                    thread.start();
                    IndexEvents.onLoadStarted();
                }
            }
        }, new Handler(), null);
    }
}
