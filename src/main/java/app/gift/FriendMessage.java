/*
 * Models a protobuf-lite message whose one accessor, getFriend, returns a static Profile2, so its
 * result never depends on the instance it is called on. Instances come from parseFrom or from the
 * runtime through dynamicMethod, which creates instances, builders, the default and a cached
 * parser on demand. The class registers its default instance as it loads.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class FriendMessage extends GeneratedMessageLite<FriendMessage, FriendMessage.FriendMessageBuilder> implements MessageLiteOrBuilder {

    public static final FriendMessage DEFAULT_INSTANCE = new FriendMessage();
    public static volatile Parser<FriendMessage> PARSER;

    public static FriendMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                // Initialization state is fixed at 1, meaning initialized, so the runtime has no
                // required-field check to make here.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Passes the info string and the friend_ name to newMessageInfo, which the runtime
                // uses to describe this message's fields.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"friend_"});
            case 3:
                return new FriendMessage();
            case 4:
                return new FriendMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                // The first check avoids locking on every call after the parser exists. The second
                // check, inside the lock, keeps a concurrent caller from replacing a parser
                // already published.
                if (parser == null) {
                    synchronized (FriendMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
        return Profile2.defaultInstance;
    }

    static {
        // Runs when the class loads, after DEFAULT_INSTANCE is assigned, so the runtime can look
        // the default up by class.
        registerDefaultInstance(FriendMessage.class, DEFAULT_INSTANCE);
    }

    public static final class FriendMessageBuilder extends GeneratedMessageLite.Builder<FriendMessage, FriendMessageBuilder> implements MessageLiteOrBuilder {
        public FriendMessageBuilder() {
            super(FriendMessage.DEFAULT_INSTANCE);
        }
    }
}
