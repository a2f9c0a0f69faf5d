package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Avatar extends GeneratedMessageLite<Avatar, Avatar.AvatarBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Avatar> parser;
    public static final Avatar defaultInstance = new Avatar();
    public String avatarImage_ = "";
    public String imageUrl_ = "";

    static {
        registerDefaultInstance(Avatar.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", new Object[]{"avatarImage_", "imageUrl_"});
            case 3:
                return new Avatar();
            case 4:
                return new AvatarBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<Avatar> tmp = parser;
                Parser<Avatar> tmp2 = tmp;
                if (tmp == null) {
                    synchronized (Avatar.class) {
                        Parser<Avatar> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<Avatar> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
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

    public static final class AvatarBuilder extends GeneratedMessageLite.Builder<Avatar, AvatarBuilder> implements MessageLiteOrBuilder {
        public AvatarBuilder() {
            super(Avatar.defaultInstance);
        }
    }
}
