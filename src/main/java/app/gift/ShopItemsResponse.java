package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.j0_2;

import java.util.List;

import protolite.MessageParser;
import protolite.ProtoMessage;
import protolite.RawMessageInfo;

public final class ShopItemsResponse extends GeneratedMessageLite<ShopItemsResponse, ShopItemsResponse.Builder> implements ProtoMessage {
    public static final ShopItemsResponse defaultInstance;
    public static volatile MessageParser<ShopItemsResponse> parser;
    public Internal.ProtobufList<Product> shopItems = (Internal.ProtobufList<Product>) (Internal.ProtobufList) j0_2.i;

    public static final class Builder extends GeneratedMessageLite.Builder<ShopItemsResponse, Builder> implements ProtoMessage {
        private Builder() {
            super(ShopItemsResponse.defaultInstance);
        }
    }

    static {
        ShopItemsResponse shopitemsresponse = new ShopItemsResponse();
        defaultInstance = shopitemsresponse;
        GeneratedMessageLite.i.put(ShopItemsResponse.class, shopitemsresponse);
    }

    public static ShopItemsResponse parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ShopItemsResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return new RawMessageInfo(defaultInstance, "", new Object[]{"token_", "shopItems_", Product.class});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                MessageParser<ShopItemsResponse> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (ShopItemsResponse.class) {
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

    public List<Product> getShopItemsList() {
        return this.shopItems;
    }
}
