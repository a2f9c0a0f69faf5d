package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class GameInfo extends GeneratedMessageLite<GameInfo, GameInfo.GameInfoBuilder> implements MessageLiteOrBuilder {

    public static final GameInfo DEFAULT_INSTANCE = new GameInfo();
    public static volatile Parser<GameInfo> PARSER;
    public String scid_ = "";
    public String name_ = "";
    public Avatar image_;

    public static GameInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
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
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\t", new Object[]{"scid_", "name_", "image_"});
            case 3:
                return new GameInfo();
            case 4:
                return new GameInfoBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (GameInfo.class) {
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

    public Avatar getImage() {
        return image_ == null ? Avatar.defaultInstance : image_;
    }

    static {
        registerDefaultInstance(GameInfo.class, DEFAULT_INSTANCE);
    }

    public static final class GameInfoBuilder extends GeneratedMessageLite.Builder<GameInfo, GameInfoBuilder> implements MessageLiteOrBuilder {
        public GameInfoBuilder() {
            super(GameInfo.DEFAULT_INSTANCE);
        }
    }
}
