package callback;

/**
 * Hears that a load gave its result, or failed with an error.
 */
public interface LoadCallback<R, E> {
    void onSuccess(R result);

    void onError(E error);
}
