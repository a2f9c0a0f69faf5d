/*
 * Defines a protobuf-lite message with no accessors of its own. The runtime drives it entirely
 * through dynamicMethod, which hands out a fresh instance, a builder, the shared default instance
 * or a lazily built parser. parseFrom turns a ByteString into an instance through that same
 * machinery, and the static block registers the default instance with the runtime when the class
 * loads.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class EmptyMessage extends GeneratedMessageLite<EmptyMessage, EmptyMessage.EmptyMessageBuilder> implements MessageLiteOrBuilder {

    public static final EmptyMessage DEFAULT_INSTANCE = new EmptyMessage();
    public static volatile Parser<EmptyMessage> PARSER;

    public static EmptyMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                // Reports the message as already initialized, so isInitialized checks succeed
                // without inspecting any fields.
                return (byte) 1;
            case 1:
                // The runtime's request to store an initialization result is ignored, since the
                // answer above is fixed.
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
            case 3:
                return new EmptyMessage();
            case 4:
                return new EmptyMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // This is double-checked locking. The volatile read skips the lock once a parser
                // exists, and the second read inside the lock stops two racing threads from each
                // installing one.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EmptyMessage.class) {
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
        registerDefaultInstance(EmptyMessage.class, DEFAULT_INSTANCE);
    }

    public static final class EmptyMessageBuilder extends GeneratedMessageLite.Builder<EmptyMessage, EmptyMessageBuilder> implements MessageLiteOrBuilder {
        public EmptyMessageBuilder() {
            super(EmptyMessage.DEFAULT_INSTANCE);
        }
    }
}
