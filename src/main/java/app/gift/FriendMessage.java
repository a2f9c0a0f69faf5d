package app.gift;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.g_2;
import com.google.protobuf.r_2;

import java.util.concurrent.ConcurrentHashMap;

public final class FriendMessage extends r_2<FriendMessage, FriendMessage.FriendMessageBuilder> implements r5.l_2 {

    public static final FriendMessage DEFAULT_INSTANCE = new FriendMessage();
    public static volatile r5.o_2<FriendMessage> PARSER;

    public static FriendMessage parseFrom(g_2 data) throws InvalidProtocolBufferException {
        return r_2.t(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object o(r_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new r5.r_2(DEFAULT_INSTANCE, "", new Object[]{"friend_"});
            case 3:
                return new FriendMessage();
            case 4:
                return new FriendMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                r5.o_2 parser = PARSER;
                if (parser == null) {
                    synchronized (FriendMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new r_2.b_2<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    // Always the default instance.
    public Profile2 getFriend() {
        return Profile2.DEFAULT_INSTANCE;
    }

    static {
        ((ConcurrentHashMap) r_2.i).put(FriendMessage.class, DEFAULT_INSTANCE);
    }

    public static final class FriendMessageBuilder extends r_2.a_2<FriendMessage, FriendMessageBuilder> implements r5.l_2 {
        public FriendMessageBuilder() {
            super(FriendMessage.DEFAULT_INSTANCE);
        }
    }
}
