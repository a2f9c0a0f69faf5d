package app.index;

/**
 * Builds the FAQ index on the loader thread.
 */
public class IndexLoadRunnable implements Runnable {
    public final Indexer indexer;

    public IndexLoadRunnable(Indexer indexer) {
        this.indexer = indexer;
    }

    @Override
    public void run() {
        indexer.build();
    }
}
