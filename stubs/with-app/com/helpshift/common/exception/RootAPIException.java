// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The error of a support call, with its kind (h). Compiled with the app, whose interface the kinds
// implement.
package com.helpshift.common.exception;

import search.SearchItem;

public class RootAPIException extends RuntimeException {
    public final SearchItem h;

    public RootAPIException(Exception cause, SearchItem kind) {
        super(cause);
        this.h = kind;
    }

    /** The exception as a support error: itself when it is one, else wrapped with no kind. */
    public static RootAPIException b(Exception e) {
        return e instanceof RootAPIException ? (RootAPIException) e : new RootAPIException(e, null);
    }
}
