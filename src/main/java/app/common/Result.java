package app.common;

/**
 * The outcome of a database call: whether it succeeded, and what it read or wrote.
 */
public class Result {
    public final boolean success;
    public final Object value;

    public Result(boolean success, Object value) {
        this.success = success;
        this.value = value;
    }
}
