// Stand-in for the game SDK behind com.teltarix (not served).
// Turns an exception into a failed result with the given code, logging it under the caller's tag.
package com.teltarix;

public final class ErrorResultFactory {
    private ErrorResultFactory() {
    }

    public static <T> KGResult<T> getExceptionResult(Throwable error, String tag, Throwable cause, int code) {
        return createErrorResult(error, tag, cause, code);
    }

    public static <T> KGResult<T> fromException(Throwable error, String tag, Throwable cause, int code) {
        return createErrorResult(error, tag, cause, code);
    }

    public static <T> KGResult<T> create(Throwable error, String tag, Throwable cause, int code) {
        return createErrorResult(error, tag, cause, code);
    }

    public static <T> KGResult<T> createErrorResult(Throwable error, String tag, Throwable cause, int code) {
        Logger.e(tag, String.valueOf(error), cause);
        return KGResult.getResult(code, String.valueOf(error));
    }
}
