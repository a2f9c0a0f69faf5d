package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class SignedToken extends GeneratedMessageLite<SignedToken, SignedToken.Builder> implements MessageLiteOrBuilder {
    public static final SignedToken defaultInstance;
    public static volatile Parser<SignedToken> parser;
    public int kind_;
    public Timestamp issuedAt_;
    public Timestamp expiration_;
    public Timestamp notBefore_;
    public ByteString data_ = ByteString.EMPTY;

    public enum Kind implements Internal.EnumLite {
        UNKNOWN(0),
        INVITE_TO_PLAY(1),
        FRIEND_REQUEST_CREATED(2),
        FRIEND_REQUEST_ACCEPTED(3),
        FRIEND_REQUEST_REJECTED(4),
        FRIEND_REQUEST_CANCELLED(5),
        FRIEND_REQUESTS_PENDING(6),
        FRIEND_REMOVED(7),
        ADD_IN_GAME_FRIENDS(8),
        PROMOTION(9),
        DONATION_ACCEPTED(10),
        DONATION_REJECTED(11),
        DONATION_RECEIVED_V1(12),
        ITEMS_ADDED_V1(13),
        CUSTOM(14),
        INVITE_TO_PLAY_REJECTED(15),
        PROMOTION_V1(16),
        UNRECOGNIZED(-1);
        
        public final int number;

        private Kind(int value) {
            this.number = value;
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.number;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        public static Kind forNumber(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return INVITE_TO_PLAY;
                case 2:
                    return FRIEND_REQUEST_CREATED;
                case 3:
                    return FRIEND_REQUEST_ACCEPTED;
                case 4:
                    return FRIEND_REQUEST_REJECTED;
                case 5:
                    return FRIEND_REQUEST_CANCELLED;
                case 6:
                    return FRIEND_REQUESTS_PENDING;
                case 7:
                    return FRIEND_REMOVED;
                case 8:
                    return ADD_IN_GAME_FRIENDS;
                case 9:
                    return PROMOTION;
                case 10:
                    return DONATION_ACCEPTED;
                case 11:
                    return DONATION_REJECTED;
                case 12:
                    return DONATION_RECEIVED_V1;
                case 13:
                    return ITEMS_ADDED_V1;
                case 14:
                    return CUSTOM;
                case 15:
                    return INVITE_TO_PLAY_REJECTED;
                case 16:
                    return PROMOTION_V1;
                default:
                    return null;
            }
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SignedToken, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(SignedToken.defaultInstance);
        }
    }

    static {
        SignedToken signedtoken = new SignedToken();
        defaultInstance = signedtoken;
        registerDefaultInstance(SignedToken.class, signedtoken);
    }

    public static SignedToken parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    public ByteString getData() {
        return this.data_;
    }

    public Timestamp getIssuedAt() {
        return issuedAt_ == null ? Timestamp.getDefaultInstance() : issuedAt_;
    }

    public Timestamp getExpiration() {
        return expiration_ == null ? Timestamp.getDefaultInstance() : expiration_;
    }

    public Kind getKind() {
        Kind result = Kind.forNumber(kind_);
        return result == null ? Kind.UNRECOGNIZED : result;
    }

    public Timestamp getNotBefore() {
        return notBefore_ == null ? Timestamp.getDefaultInstance() : notBefore_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new SignedToken();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(defaultInstance, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\f\u0002\t\u0003\t\u0004\t\u0005\n", new Object[]{"kind_", "issuedAt_", "expiration_", "notBefore_", "data_"});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<SignedToken> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (SignedToken.class) {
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
