// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// A pair of values.
package com.helpshift.util;

public class s_2<A, B> {
    public final A a;
    public final B b;

    public s_2(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
