// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Leaves a breadcrumb, kept with the last 100 for the next conversation.
package support;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;

public class BreadcrumbTask implements Runnable {
    static final Deque<String> breadcrumbs = new ArrayDeque<>();

    private final String breadcrumb;

    public BreadcrumbTask(String breadcrumb) {
        this.breadcrumb = breadcrumb;
    }

    /** The breadcrumbs left so far, oldest first. */
    static List<String> left() {
        synchronized (breadcrumbs) {
            return new ArrayList<>(breadcrumbs);
        }
    }

    @Override
    public void run() {
        synchronized (breadcrumbs) {
            breadcrumbs.addLast(breadcrumb);
            if (breadcrumbs.size() > 100) {
                breadcrumbs.removeFirst();
            }
        }
    }
}
