/*
 * A user at a host and port, with a token that can be changed. a() and the copy constructor
 * duplicate all four fields, while equality compares only username, host and port.
 */
package app.chat;

import com.helpshift.util.i_2;

public class Endpoint implements i_2 {

    public String username;
    public final String host;
    public final int port;
    public String token;

    public Endpoint(String username, String host, int port) {
        this.username = username;
        this.host = host;
        this.port = port;
    }

    public Endpoint(Endpoint to) {
        this.username = to.username;
        this.host = to.host;
        this.port = to.port;
        this.token = to.token;
    }

    @Override
    public Object a() {
        return new Endpoint(this);
    }

    @Override
    public boolean equals(Object object) {
        // The cast has no type check, so a non-Endpoint argument throws ClassCastException, while
        // null gives false.
        Endpoint pu = (Endpoint) object;
        return (pu != null && pu.username.equals(this.username) && pu.host.equals(this.host) && pu.port == this.port);
    }
}
