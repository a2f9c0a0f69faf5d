// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Logs a user in.
package com.helpshift;

public class e_2 implements Runnable {
    static volatile f_2 currentUser;

    private final f_2 user;

    public e_2(f_2 user) {
        this.user = user;
    }

    @Override
    public void run() {
        currentUser = user;
    }
}
