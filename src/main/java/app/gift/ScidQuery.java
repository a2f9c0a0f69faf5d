/*
 * Wraps a protobuf-lite message whose layout names a single scid_ field, with no getter in this
 * class. parseFrom and the runtime both rely on dynamicMethod. It returns a mutable instance, a
 * builder, the shared default or a parser created on first request and reused afterwards.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class ScidQuery extends GeneratedMessageLite<ScidQuery, ScidQuery.ScidQueryBuilder> implements MessageLiteOrBuilder {

    public static final ScidQuery DEFAULT_INSTANCE = new ScidQuery();
    public static volatile Parser<ScidQuery> PARSER;

    public static ScidQuery parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                // Returning 1 marks the message as initialized, so building or parsing does not
                // fail on missing required fields.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Only the scid_ name is supplied, and the runtime reads it together with the info
                // string.
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"scid_"});
            case 3:
                return new ScidQuery();
            case 4:
                return new ScidQueryBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    // The re-read of PARSER under the lock is what prevents two threads that both
                    // saw null from each storing a parser.
                    synchronized (ScidQuery.class) {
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
        // Registering keys DEFAULT_INSTANCE by class, so the runtime's class-based default lookup
        // finds it.
        registerDefaultInstance(ScidQuery.class, DEFAULT_INSTANCE);
    }

    public static final class ScidQueryBuilder extends GeneratedMessageLite.Builder<ScidQuery, ScidQueryBuilder> implements MessageLiteOrBuilder {
        public ScidQueryBuilder() {
            super(ScidQuery.DEFAULT_INSTANCE);
        }
    }
}
