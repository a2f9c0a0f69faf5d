package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class AuthToken extends GeneratedMessageLite<AuthToken, AuthToken.AuthTokenBuilder> implements MessageLiteOrBuilder {
    public static final AuthToken DEFAULT_INSTANCE = new AuthToken();
    public static volatile Parser<AuthToken> PARSER;
    public String token_ = "";

    public static AuthToken parseFrom(ByteString data) throws InvalidProtocolBufferException {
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
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"token_"});
            case 3:
                return new AuthToken();
            case 4:
                return new AuthTokenBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (AuthToken.class) {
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

    public String getToken() {
        return token_;
    }

    static {
        registerDefaultInstance(AuthToken.class, DEFAULT_INSTANCE);
    }

    public static final class AuthTokenBuilder extends GeneratedMessageLite.Builder<AuthToken, AuthTokenBuilder> implements MessageLiteOrBuilder {
        public AuthTokenBuilder() {
            super(AuthToken.DEFAULT_INSTANCE);
        }
    }
}
