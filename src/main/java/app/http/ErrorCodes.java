package app.http;

/** The HTTP statuses that the support SDK tells apart. */
public final class ErrorCodes {
    /** The file has not changed since the version that the request names (its ETag). */
    public static final Integer NOT_MODIFIED = 304;

    private ErrorCodes() {
    }
}
