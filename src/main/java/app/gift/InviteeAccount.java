/*
 * Defines a protobuf-lite message that is decoded from a ByteString and has no field accessors.
 * The static initializer creates one shared default instance and registers it. parse() gives that
 * instance to the library as the prototype, and the library calls dynamicMethod to get new
 * instances, builders, the schema and a parser that is created lazily. Each of these paths depends
 * on defaultInstance being set first.
 */
package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class InviteeAccount extends GeneratedMessageLite<InviteeAccount, InviteeAccount.Builder> implements MessageLiteOrBuilder {
    public static final InviteeAccount defaultInstance;
    /**
     * Volatile, so a parser that one thread publishes under the class lock is seen fully built by
     * threads that read it without locking.
     */
    public static volatile Parser<InviteeAccount> parser;

    public static final class Builder extends GeneratedMessageLite.Builder<InviteeAccount, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(InviteeAccount.defaultInstance);
        }
    }

    static {
        InviteeAccount inviteeaccount = new InviteeAccount();
        defaultInstance = inviteeaccount;
        registerDefaultInstance(InviteeAccount.class, inviteeaccount);
    }

    public static InviteeAccount parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InviteeAccount();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(defaultInstance, "", new Object[]{"inviteeAccountId_"});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<InviteeAccount> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                // Second check under the lock: if two threads both saw null above, the first
                // creates and stores the parser, and the second re-reads it here and reuses it
                // instead of making another.
                synchronized (InviteeAccount.class) {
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
