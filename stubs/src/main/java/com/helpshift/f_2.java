// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// A support user, made by its builder.
package com.helpshift;

public class f_2 {
    public final String identifier;
    public final String email;
    public final String authToken;

    f_2(String identifier, String email, String authToken) {
        this.identifier = identifier;
        this.email = email;
        this.authToken = authToken;
    }

    public static class b_2 {
        private final String identifier;
        private final String email;
        public String c;

        public b_2(String identifier, String email) {
            this.identifier = identifier;
            this.email = email;
        }

        public f_2 a() {
            return new f_2(identifier, email, c);
        }
    }
}
