package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;


public final class Envelope extends GeneratedMessageLite<Envelope, Envelope.EnvelopeBuilder> implements MessageLiteOrBuilder {
    public int version_;
    public long sequenceNumber_;
    public int kind_;
    public ByteString data_ = ByteString.EMPTY;
    public static volatile Parser<Envelope> parser;
    public static final Envelope defaultInstance = new Envelope();

    static {
        registerDefaultInstance(Envelope.class, defaultInstance);
    }

    // Parses a serialized envelope, failing on malformed or uninitialized data.
    public static Envelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, data);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0002\u0003\f\u0004\n", new Object[]{"version_", "sequenceNumber_", "kind_", "data_"});
            case 3:
                return new Envelope();
            case 4:
                return new EnvelopeBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<Envelope> tmp = parser;
                Parser<Envelope> tmp2 = tmp;
                if (tmp == null) {
                    synchronized (Envelope.class) {
                        Parser<Envelope> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<Envelope> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            tmp2 = newParser;
                            parser = newParser;
                        }
                    }
                }
                return tmp2;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteString getData() {
        return this.data_;
    }

    public Kind getKind() {
        Kind result = Kind.forNumber(kind_);
        return result == null ? Kind.UNRECOGNIZED : result;
    }

    public static final class EnvelopeBuilder extends GeneratedMessageLite.Builder<Envelope, EnvelopeBuilder> implements MessageLiteOrBuilder {
        public EnvelopeBuilder() {
            super(Envelope.defaultInstance);
        }
    }

    public enum Kind implements Internal.EnumLite {
        UNKNOWN(0),
        SERVER_STATUS(1),
        PRESENCE_STATE(2),
        PRESENCE_UPDATE(3),
        NOTIFICATION(4),
        UNRECOGNIZED(-1);

        public final int number;

        Kind(int value) {
            this.number = value;
        }

        public static Kind forNumber(int value) {
            if (value == 0) {
                return UNKNOWN;
            }
            if (value == 1) {
                return SERVER_STATUS;
            }
            if (value == 2) {
                return PRESENCE_STATE;
            }
            if (value == 3) {
                return PRESENCE_UPDATE;
            }
            if (value != 4) {
                return null;
            }
            return NOTIFICATION;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.number;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }
}
