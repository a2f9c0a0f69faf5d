package app.tasks2;

/**
 * A request for the install referrer of one package.
 */
public class ReferrerRequest {
    public ReferrerHost host;
    public String packageName;
}
