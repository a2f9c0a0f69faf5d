/*
 * A protobuf-lite message for a pending donation, declaring the fields donatorProfile_ and
 * timestamp_; its getters return the shared Profile2 and Timestamp defaults. One default instance
 * is registered with the runtime when the class loads. dynamicMethod answers the runtime's
 * requests for schema info, new instances, builders, the default instance and a parser that is
 * built lazily.
 */
package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

/** A donation waiting for its receiver: who donated it and when. */
public final class ReceivePending extends GeneratedMessageLite<ReceivePending, ReceivePending.Builder> implements MessageLiteOrBuilder {
    public static volatile Parser<ReceivePending> parser;
    public static final ReceivePending defaultInstance = new ReceivePending();

    static {
        // Registers the default so that the protobuf runtime can look it up by class when it
        // parses or builds this message.
        registerDefaultInstance(ReceivePending.class, defaultInstance);
    }

    public static ReceivePending getDefaultInstance() {
        return defaultInstance;
    }

    public Profile2 getDonatorProfile() {
        return Profile2.defaultInstance;
    }

    public Timestamp getTimestamp() {
        return Timestamp.getDefaultInstance();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports the message as always initialized, so there are no required fields to
                // check.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO:
                // The field names are given in the order in which the runtime reads the message's
                // fields.
                return newMessageInfo(defaultInstance, "", new Object[]{"donatorProfile_", "timestamp_"});
            case NEW_MUTABLE_INSTANCE:
                return new ReceivePending();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                // Double-checked locking: the volatile field is read once without the lock, then
                // again under the class lock, so threads that race still share a single parser.
                Parser<ReceivePending> result = parser;
                if (result == null) {
                    synchronized (ReceivePending.class) {
                        result = parser;
                        if (result == null) {
                            result = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            parser = result;
                        }
                    }
                }
                return result;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ReceivePending, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(defaultInstance);
        }
    }
}
