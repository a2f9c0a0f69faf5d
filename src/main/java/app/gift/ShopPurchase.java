/*
 * Models a protobuf-lite purchase message whose layout names token_ and shopItem_, with
 * getShopItem exposing a Product. The static block runs right after DEFAULT_INSTANCE is built,
 * before parseFrom or any dynamicMethod call can use it. dynamicMethod hands the runtime a fresh
 * instance, a builder, the default or a parser it creates once under the class lock.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;


public final class ShopPurchase extends GeneratedMessageLite<ShopPurchase, ShopPurchase.ShopPurchaseBuilder> implements MessageLiteOrBuilder {

    public static final ShopPurchase DEFAULT_INSTANCE = new ShopPurchase();
    public static volatile Parser<ShopPurchase> PARSER;

    static {
        // Placed after the DEFAULT_INSTANCE field because static initializers run in source order;
        // any earlier, and registration would see null.
        registerDefaultInstance(ShopPurchase.class, DEFAULT_INSTANCE);
    }

    public static ShopPurchase parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                // A value of 1 means initialized, so the runtime skips any required-field check.
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                // Names token_ and shopItem_, in that order, for newMessageInfo.
                Object[] objects = new Object[]{"token_", "shopItem_"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ShopPurchase();
            case 4:
                return new ShopPurchaseBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    // The lock plus the second null check make the first concurrent callers agree
                    // on one parser. After that, the volatile read alone suffices.
                    synchronized (ShopPurchase.class) {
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

    // Always the default product instance.
    public Product getShopItem() {
        // Every call on every ShopPurchase returns the identical Product object, so reference
        // comparisons between results are always true.
        return Product.DEFAULT_INSTANCE;
    }

    public static final class ShopPurchaseBuilder extends GeneratedMessageLite.Builder<ShopPurchase, ShopPurchaseBuilder> implements MessageLiteOrBuilder {
        public ShopPurchaseBuilder() {
            super(ShopPurchase.DEFAULT_INSTANCE);
        }
    }
}
