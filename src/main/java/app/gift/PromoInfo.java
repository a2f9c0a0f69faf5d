/*
 * Represents promotion details as a protobuf-lite message that exposes only parsing. The static
 * block fixes one default instance that parse(), the Builder and dynamicMethod all share. A
 * volatile parser field caches the parser that the GET_PARSER branch creates once under a class
 * lock.
 */
package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PromoInfo extends GeneratedMessageLite<PromoInfo, PromoInfo.Builder> implements MessageLiteOrBuilder {
    /**
     * Set once in the static initializer before anything can read it. It serves as the prototype
     * for parsing and builders and as the answer to GET_DEFAULT_INSTANCE.
     */
    public static final PromoInfo defaultInstance;
    public static volatile Parser<PromoInfo> parser;

    public static final class Builder extends GeneratedMessageLite.Builder<PromoInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(PromoInfo.defaultInstance);
        }
    }

    static {
        PromoInfo promoinfo = new PromoInfo();
        defaultInstance = promoinfo;
        registerDefaultInstance(PromoInfo.class, promoinfo);
    }

    public static PromoInfo parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            // The library asks for a new mutable instance when it needs a blank message to decode
            // into, so parse() never modifies the shared default.
            case NEW_MUTABLE_INSTANCE:
                return new PromoInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(defaultInstance, "", new Object[]{"link_", "token_", "localizationsUrl_", "iconUrl_", "bgImageUrl_"});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<PromoInfo> parser2 = parser;
                // Fast path: once the parser exists, readers return it without taking the lock.
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (PromoInfo.class) {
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
