package app.faq;

import app.index.Indexer;

/**
 * The FAQs of the support SDK, searched through its index.
 */
public class FaqProvider {
    public final Indexer index = new Indexer();
}
