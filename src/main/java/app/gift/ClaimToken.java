/*
 * Supplies the protobuf-lite plumbing for a message that lists a single field, claimToken_. The
 * runtime reaches everything through dynamicMethod, which creates builders, new instances and a
 * parser, all tied to the shared default.
 */
package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ClaimToken extends GeneratedMessageLite<ClaimToken, ClaimToken.ClaimTokenBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<ClaimToken> parser;
    /**
     * This is the shared prototype; builders and the parser both start from it.
     */
    public static final ClaimToken defaultInstance = new ClaimToken();

    static {
        registerDefaultInstance(ClaimToken.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                // Returning 1 tells the runtime the message is always initialized, so building
                // never fails a required-field check.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "", new Object[]{"claimToken_"});
            case 3:
                return new ClaimToken();
            case 4:
                return new ClaimTokenBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<ClaimToken> tmp = parser;
                Parser<ClaimToken> tmp2 = tmp;
                // The fast path skips the lock once the volatile field is set, and later calls
                // return the cached parser.
                if (tmp == null) {
                    synchronized (ClaimToken.class) {
                        Parser<ClaimToken> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<ClaimToken> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            tmp2 = newParser;
                            parser = newParser;
                        }
                    }
                }
                return tmp2;
            default:
                // Any other request ordinal throws instead of being answered with null.
                throw new UnsupportedOperationException();
        }
    }

    public static final class ClaimTokenBuilder extends GeneratedMessageLite.Builder<ClaimToken, ClaimTokenBuilder> implements MessageLiteOrBuilder {
        public ClaimTokenBuilder() {
            // The builder starts from the default instance and copies it on its first write.
            super(ClaimToken.defaultInstance);
        }
    }
}
