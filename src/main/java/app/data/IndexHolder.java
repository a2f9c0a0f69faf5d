/*
 * Holds the Indexer through the IndexHolderSource interface; IndexLoadTask reads its indexer
 * field.
 */
package app.data;

import app.index.Indexer;
import app.listeners.IndexHolderSource;

public class IndexHolder implements IndexHolderSource {

    public Indexer indexer;

    public IndexHolder(Indexer indexer) {
        this.indexer = indexer;
    }


}
