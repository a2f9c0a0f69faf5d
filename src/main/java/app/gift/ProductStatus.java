package app.gift;

import com.google.protobuf.r_2;
import com.google.protobuf.t_2;

import java.util.concurrent.ConcurrentHashMap;

public final class ProductStatus extends r_2<ProductStatus, ProductStatus.ProductStatusBuilder> implements r5.l_2 {

    public static final ProductStatus DEFAULT_INSTANCE = new ProductStatus();
    public static volatile r5.o_2<ProductStatus> PARSER;

    static {
        ((ConcurrentHashMap) r_2.i).put(ProductStatus.class, DEFAULT_INSTANCE);
    }

    public enum ProductStatusCode implements t_2.a_2 {
        UNKNOWN(0),
        AVAILABLE(1),
        DONATION_ACCEPTED(2),
        DONATION_SENT(3),
        DONATION_RECEIVED(4),
        CLAIM_IN_PROGRESS(5),
        UNRECOGNIZED(-1);

        public final int number;

        ProductStatusCode(int value) {
            this.number = value;
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.number;
        }

        public static ProductStatusCode forNumber(int value) {
            if (value == 0) {
                return UNKNOWN;
            }
            if (value == 1) {
                return AVAILABLE;
            }
            if (value == 2) {
                return DONATION_ACCEPTED;
            }
            if (value == 3) {
                return DONATION_SENT;
            }
            if (value == 4) {
                return DONATION_RECEIVED;
            }
            if (value != 5) {
                return null;
            }
            return CLAIM_IN_PROGRESS;
        }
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
                Object[] objects = new Object[]{"status_", "statusCase_", "type_", Scid.class, ChatMessage.class, ClaimToken.class};
                return new r5.r_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ProductStatus();
            case 4:
                return new ProductStatusBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                r5.o_2 parser = PARSER;
                if (parser == null) {
                    synchronized (ProductStatus.class) {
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

    // Always the default instance.
    public Scid getDonationSent() {
        return Scid.DEFAULT_INSTANCE;
    }

    // Always the default instance.
    public ChatMessage getDonationReceived() {
        return ChatMessage.DEFAULT_INSTANCE;
    }

    // Always the default instance.
    public ClaimToken getAvailable() {
        return ClaimToken.DEFAULT_INSTANCE;
    }

    // Resolves number 0; unknown numbers map to UNRECOGNIZED.
    public ProductStatusCode getStatusCase() {
        ProductStatusCode typeCase = ProductStatusCode.forNumber(0);
        if (typeCase == null) {
            typeCase = ProductStatusCode.UNRECOGNIZED;
        }
        return typeCase;
    }

    public static final class ProductStatusBuilder extends r_2.a_2<ProductStatus, ProductStatusBuilder> implements r5.l_2 {
        public ProductStatusBuilder() {
            super(ProductStatus.DEFAULT_INSTANCE);
        }
    }
}
