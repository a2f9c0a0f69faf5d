package app.gift;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.g_2;
import com.google.protobuf.r_2;

import java.util.concurrent.ConcurrentHashMap;

public final class ShopPurchase extends r_2<ShopPurchase, ShopPurchase.ShopPurchaseBuilder> implements r5.l_2 {

    public static final ShopPurchase DEFAULT_INSTANCE = new ShopPurchase();
    public static volatile r5.o_2<ShopPurchase> PARSER;

    static {
        ((ConcurrentHashMap) r_2.i).put(ShopPurchase.class, DEFAULT_INSTANCE);
    }

    public static ShopPurchase parseFrom(g_2 data) throws InvalidProtocolBufferException {
        return r_2.t(DEFAULT_INSTANCE, data);
    }

    @Override
    public final Object o(r_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = new Object[]{"token_", "shopItem_"};
                return new r5.r_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ShopPurchase();
            case 4:
                return new ShopPurchaseBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                r5.o_2 parser = PARSER;
                if (parser == null) {
                    synchronized (ShopPurchase.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new r_2.b_2<>(DEFAULT_INSTANCE);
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
        return Product.DEFAULT_INSTANCE;
    }

    public static final class ShopPurchaseBuilder extends r_2.a_2<ShopPurchase, ShopPurchaseBuilder> implements r5.l_2 {
        public ShopPurchaseBuilder() {
            super(ShopPurchase.DEFAULT_INSTANCE);
        }
    }
}
