/*
 * Makes the executor's queue last-in first-out: offer pushes each task onto the head, so the most
 * recently submitted task is taken first.
 */
package app.image;

import java.util.concurrent.LinkedBlockingDeque;

public class LifoBlockingDeque<T> extends LinkedBlockingDeque<T> {

    @Override
    public boolean offer(T o) {
        return offerFirst(o);
    }

    @Override
    public T remove() {
        return removeFirst();
    }
}
