package network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The HTTP statuses after which a download is not tried again: the request itself is refused. */
public final class RetryPolicy {
    public static final Set<Integer> nonRetryableCodes = new HashSet<>(Arrays.asList(400, 401, 403, 404, 410));

    private RetryPolicy() {
    }
}
