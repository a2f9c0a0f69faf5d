/*
 * Holds a promotional banner as a protobuf-lite message. Decoding runs through parse(), which
 * passes the shared default instance to the library. The library in turn calls dynamicMethod for
 * fresh mutable instances, builders, the field schema and the parser. The default instance is
 * built in the static initializer, and the parser is built lazily and then cached for all later
 * calls.
 */
package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PromoBanner extends GeneratedMessageLite<PromoBanner, PromoBanner.Builder> implements MessageLiteOrBuilder {
    public static final PromoBanner defaultInstance;
    public static volatile Parser<PromoBanner> parser;

    public static final class Builder extends GeneratedMessageLite.Builder<PromoBanner, Builder> implements MessageLiteOrBuilder {
        /**
         * Private, so builders come only from the library's NEW_BUILDER request, and each one is
         * seeded from the shared default instance.
         */
        private Builder() {
            super(PromoBanner.defaultInstance);
        }
    }

    static {
        PromoBanner promobanner = new PromoBanner();
        defaultInstance = promobanner;
        registerDefaultInstance(PromoBanner.class, promobanner);
    }

    /**
     * Malformed bytes surface as InvalidProtocolBufferException, and an empty ByteString yields a
     * message equal to the default.
     */
    public static PromoBanner parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PromoBanner();
            case NEW_BUILDER:
                return new Builder();
            // The object array passes backing field names to newMessageInfo, which the library
            // uses to build this type's schema.
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(defaultInstance, "", new Object[]{"link_", "openKey_", "dismissKey_", "token_", "messageKey_", "iconKey_", "targetApplication_", "bgImageKey_"});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<PromoBanner> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (PromoBanner.class) {
                    parser2 = parser;
                    if (parser2 == null) {
                        parser2 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        parser = parser2;
                    }
                }
                return parser2;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
