// Stand-in for the game SDK behind com.teltarix (not served).
// A one-shot latch with a value: lock() waits until unlock(), and returns at once if unlock()
// came first.
package com.teltarix.util;

import java.util.concurrent.CountDownLatch;

public final class MutexLock {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile Object content;

    private MutexLock() {
    }

    public static MutexLock createLock() {
        return new MutexLock();
    }

    public void lock() throws InterruptedException {
        latch.await();
    }

    public void unlock() {
        latch.countDown();
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
