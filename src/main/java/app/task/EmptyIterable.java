/*
 * An Iterable whose iterator() always returns the shared EmptyIterator.INSTANCE.
 */
package app.task;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
    @Override
    public final Iterator<Object> iterator() {
        return EmptyIterator.INSTANCE;
    }
}
