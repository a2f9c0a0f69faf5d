package app.listeners;

/**
 * Holds the FAQ search index.
 */
public interface IndexHolderSource {
}
