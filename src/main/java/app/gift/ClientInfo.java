package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.ClientInfoBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<ClientInfo> parser;
    public static final ClientInfo defaultInstance = new ClientInfo();
    public int version_;
    public String sdkVersion_ = "";
    public int platform_;
    public String token_ = "";
    public String language_ = "";

    static {
        registerDefaultInstance(ClientInfo.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\f\u0004\u0208\u0005\u0208", new Object[]{"version_", "sdkVersion_", "platform_", "token_", "language_"});
            case 3:
                return new ClientInfo();
            case 4:
                return new ClientInfoBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<ClientInfo> tmp = parser;
                Parser<ClientInfo> tmp2 = tmp;
                if (tmp == null) {
                    synchronized (ClientInfo.class) {
                        Parser<ClientInfo> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<ClientInfo> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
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

    public static ClientInfoBuilder newBuilder() {
        return defaultInstance.createBuilder();
    }

    public static final class ClientInfoBuilder extends GeneratedMessageLite.Builder<ClientInfo, ClientInfoBuilder> implements MessageLiteOrBuilder {
        public ClientInfoBuilder() {
            super(ClientInfo.defaultInstance);
        }

        public ClientInfoBuilder setPlatform(Platform value) {
            copyOnWrite();
            instance.platform_ = value.getNumber();
            return this;
        }

        public ClientInfoBuilder setLanguage(String value) {
            copyOnWrite();
            instance.language_ = value;
            return this;
        }
    }

    public enum Platform implements Internal.EnumLite {
        UNKNOWN(0),
        ANDROID(1),
        IOS(2),
        UNRECOGNIZED(-1);

        public final int number;

        Platform(int value) {
            this.number = value;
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
