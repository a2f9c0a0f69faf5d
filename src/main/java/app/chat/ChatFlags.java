/*
 * A pair of boolean flags with value equality; a() returns a new instance holding the same two
 * values.
 */
package app.chat;

import com.helpshift.util.i_2;

public class ChatFlags implements i_2 {
    public boolean first;
    public boolean second;

    /**
     * Both flags start false.
     */
    public ChatFlags() {
        this(false, false);
    }

    @Override
    public Object a() {
        return new ChatFlags(this);
    }

    @Override
    public boolean equals(Object obj) {
        ChatFlags other = (ChatFlags) obj;
        // Equal only when both flags match, e.g. (true, false) equals (true, false) but not
        // (false, false).
        return other != null && other.first == this.first && other.second == this.second;
    }

    public ChatFlags(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public ChatFlags(ChatFlags other) {
        this.first = other.first;
        this.second = other.second;
    }
}
