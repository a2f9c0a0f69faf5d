/*
 * Declares a protobuf-lite message with no accessors of its own. The runtime obtains its layout,
 * fresh instances, builders, the default instance and a parser through dynamicMethod. parseFrom
 * decodes a ByteString using DEFAULT_INSTANCE. Because parseFrom is static, calling it first loads
 * the class, so registration finishes before any parse.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class PromoMessage extends GeneratedMessageLite<PromoMessage, PromoMessage.PromoMessageBuilder> implements MessageLiteOrBuilder {

    public static final PromoMessage DEFAULT_INSTANCE = new PromoMessage();
    public static volatile Parser<PromoMessage> PARSER;

    public static PromoMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                // Five field names are handed to newMessageInfo alongside the info string.
                Object[] objects = new Object[]{"messageKey_", "buttonKey_", "link_", "logoImageKey_", "gameIconKey_"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                // A new mutable instance, which the runtime uses as the target when it parses or
                // builds.
                return new PromoMessage();
            case 4:
                return new PromoMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                // Locking on the class object serializes parser creation. The volatile PARSER lets
                // later calls skip the lock entirely.
                if (parser == null) {
                    synchronized (PromoMessage.class) {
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

    static {
        registerDefaultInstance(PromoMessage.class, DEFAULT_INSTANCE);
    }

    public static final class PromoMessageBuilder extends GeneratedMessageLite.Builder<PromoMessage, PromoMessageBuilder> implements MessageLiteOrBuilder {
        public PromoMessageBuilder() {
            // Every new builder starts from DEFAULT_INSTANCE, so building without changes gives a
            // message equal to the default.
            super(PromoMessage.DEFAULT_INSTANCE);
        }
    }
}
