/*
 * Describes the inviter side of an invitation as a protobuf-lite message, readable only through
 * parse() and the library's reflective hooks. Class initialization builds and registers a single
 * default instance. Builder, parse() and each dynamicMethod branch reuse it as their prototype,
 * and the parser is created once on first demand and cached in a volatile static.
 */
package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class InviterInfo extends GeneratedMessageLite<InviterInfo, InviterInfo.Builder> implements MessageLiteOrBuilder {
    public static final InviterInfo defaultInstance;
    public static volatile Parser<InviterInfo> parser;

    public static final class Builder extends GeneratedMessageLite.Builder<InviterInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(InviterInfo.defaultInstance);
        }
    }

    static {
        // Registration stores the instance under InviterInfo.class, so library code that only has
        // the class can find the prototype.
        InviterInfo inviterinfo = new InviterInfo();
        defaultInstance = inviterinfo;
        registerDefaultInstance(InviterInfo.class, inviterinfo);
    }

    public static InviterInfo parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    public Avatar getInviterApp() {
        return Avatar.defaultInstance;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InviterInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(defaultInstance, "", new Object[]{"inviterAccountId_", "inviterName_", "link_", "inviterApplication_", "messageKey_", "buttonKey_", "token_", "inviterImage_"});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<InviterInfo> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (InviterInfo.class) {
                    parser2 = parser;
                    if (parser2 == null) {
                        parser2 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        parser = parser2;
                    }
                }
                return parser2;
            // Reports the message as already initialized (1), so library isInitialized checks pass
            // without inspecting fields, and the SET branch below has nothing to record.
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            // The library gets an exception for any other request rather than a null result.
            default:
                throw new UnsupportedOperationException();
        }
    }
}
