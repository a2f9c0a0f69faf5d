/*
 * Represents a protobuf-lite request message with one field name, scid_, in its layout and no
 * accessors. The runtime calls dynamicMethod to get a fresh instance, a builder seeded from
 * DEFAULT_INSTANCE, the default itself or a parser. parseFrom turns a ByteString into an instance
 * via the same default.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class ScidRequest extends GeneratedMessageLite<ScidRequest, ScidRequest.ScidRequestBuilder> implements MessageLiteOrBuilder {

    /**
     * Created before the static block below registers it. This shared instance is also what
     * builders and parseFrom start from.
     */
    public static final ScidRequest DEFAULT_INSTANCE = new ScidRequest();
    public static volatile Parser<ScidRequest> PARSER;

    public static ScidRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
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
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"scid_"});
            case 3:
                return new ScidRequest();
            case 4:
                return new ScidRequestBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    // Creation is guarded by the class lock and a second null check, so concurrent
                    // first calls still end with a single cached parser.
                    synchronized (ScidRequest.class) {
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
        registerDefaultInstance(ScidRequest.class, DEFAULT_INSTANCE);
    }

    public static final class ScidRequestBuilder extends GeneratedMessageLite.Builder<ScidRequest, ScidRequestBuilder> implements MessageLiteOrBuilder {
        public ScidRequestBuilder() {
            // Because the builder is seeded with DEFAULT_INSTANCE, an untouched builder builds a
            // message equal to the default.
            super(ScidRequest.DEFAULT_INSTANCE);
        }
    }
}
