/*
 * Carries a list of shop Product entries as a protobuf-lite message. The static initializer fixes
 * the shared default instance, parse() decodes bytes against it, and dynamicMethod answers the
 * library's requests for instances, builders, the schema and a cached parser. Callers read the
 * products through getShopItemsList, which returns the shopItems list.
 */
package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ShopItemsResponse extends GeneratedMessageLite<ShopItemsResponse, ShopItemsResponse.Builder> implements MessageLiteOrBuilder {
    public static final ShopItemsResponse defaultInstance;
    public static volatile Parser<ShopItemsResponse> parser;
    /**
     * Initialized per instance to the library's empty list, so both the default instance and a
     * message with no products report zero items instead of null.
     */
    public Internal.ProtobufList<Product> shopItems = emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<ShopItemsResponse, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ShopItemsResponse.defaultInstance);
        }
    }

    static {
        ShopItemsResponse shopitemsresponse = new ShopItemsResponse();
        defaultInstance = shopitemsresponse;
        registerDefaultInstance(ShopItemsResponse.class, shopitemsresponse);
    }

    /**
     * Throws InvalidProtocolBufferException when the bytes cannot be decoded, and no partially
     * filled message is returned in that case.
     */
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
                return newMessageInfo(defaultInstance, "", new Object[]{"token_", "shopItems_", Product.class});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<ShopItemsResponse> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                // Locking on the class object serializes first-time parser creation across
                // threads, and later calls skip this block entirely.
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

    /**
     * Hands back the stored list directly; with no products it is the empty list from the field
     * initializer.
     */
    public List<Product> getShopItemsList() {
        return this.shopItems;
    }
}
