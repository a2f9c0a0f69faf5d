// Stand-in for the game SDK's call result (the SDK behind com.teltarix is not served): a code,
// a description and the content. 200 is success.
package com.teltarix;

public class KGResult<T> {
    public static final int SUCCESS = 200;

    private final int code;
    private String description;
    private final T content;

    private KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    public static <T> KGResult<T> getSuccessResult() {
        return new KGResult<>(SUCCESS, "", null);
    }

    public static <T> KGResult<T> getSuccessResult(T content) {
        return new KGResult<>(SUCCESS, "", content);
    }

    public static <T> KGResult<T> getResult(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    public static <T> KGResult<T> getResult(int code) {
        return new KGResult<>(code, "", null);
    }

    /** The same failure, for a call of another result type. */
    public static <T> KGResult<T> getResult(KGResult<?> other) {
        return new KGResult<>(other.code, other.description, null);
    }

    /** A server's answer as a result: its code and message, without content. */
    public static <T> KGResult<T> getResult(com.teltarix.server.KeyBaseResult serverResult) {
        return new KGResult<>(serverResult.isSuccess() ? SUCCESS : serverResult.getCode(), serverResult.getMessage(), null);
    }

    public void setMessage(String message) {
        this.description = message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "KGResult(" + code + ", " + description + ")";
    }
}
