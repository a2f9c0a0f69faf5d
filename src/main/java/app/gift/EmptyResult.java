/*
 * Implements a protobuf-lite message with no accessors, whose behaviour all comes from the runtime
 * calling dynamicMethod. Operation 3 yields a new instance, 4 a builder seeded from
 * DEFAULT_INSTANCE, 5 the shared default and 6 a parser created once and cached in PARSER.
 * parseFrom decodes bytes by way of that default instance and throws
 * InvalidProtocolBufferException on malformed input.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class EmptyResult extends GeneratedMessageLite<EmptyResult, EmptyResult.EmptyResultBuilder> implements MessageLiteOrBuilder {

    public static final EmptyResult DEFAULT_INSTANCE = new EmptyResult();
    public static volatile Parser<EmptyResult> PARSER;

    public static EmptyResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                // A fixed value of 1 tells the runtime the message counts as initialized.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Hands newMessageInfo the info string and object array the runtime reads to lay
                // out the message.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
            case 3:
                return new EmptyResult();
            case 4:
                return new EmptyResultBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // PARSER is volatile, so a thread that sees it non-null also sees the fully built
                // parser. The recheck under the class lock ensures only one parser is ever stored.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EmptyResult.class) {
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
        registerDefaultInstance(EmptyResult.class, DEFAULT_INSTANCE);
    }

    public static final class EmptyResultBuilder extends GeneratedMessageLite.Builder<EmptyResult, EmptyResultBuilder> implements MessageLiteOrBuilder {
        public EmptyResultBuilder() {
            super(EmptyResult.DEFAULT_INSTANCE);
        }
    }
}
