/*
 * Defines a protobuf-lite status message together with ProductStatusCode, an enum that maps wire
 * numbers 0 to 5 onto status codes. UNRECOGNIZED is reserved for numbers outside that range.
 * getStatusCase feeds a number into forNumber and substitutes UNRECOGNIZED when no constant
 * matches. dynamicMethod serves the runtime with instances, builders, the default instance and a
 * parser cached in PARSER.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;


public final class ProductStatus extends GeneratedMessageLite<ProductStatus, ProductStatus.ProductStatusBuilder> implements MessageLiteOrBuilder {

    public static final ProductStatus DEFAULT_INSTANCE = new ProductStatus();
    public static volatile Parser<ProductStatus> PARSER;

    static {
        registerDefaultInstance(ProductStatus.class, DEFAULT_INSTANCE);
    }

    /**
     * Each constant keeps its wire number in number, separate from ordinal(). This matters because
     * UNRECOGNIZED has ordinal 6 but number -1.
     */
    public enum ProductStatusCode implements Internal.EnumLite {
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
            // UNRECOGNIZED has no wire number, so asking for one throws instead of yielding -1;
            // for example, DONATION_SENT.getNumber() gives 3.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.number;
        }

        /**
         * Inverts getNumber for the six known values. Any other input, including -1 and 6, yields
         * null rather than UNRECOGNIZED, which leaves the fallback to callers, as getStatusCase
         * does.
         */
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
            // Every number other than 0 to 5 ends here; for example, forNumber(9) returns null.
            if (value != 5) {
                return null;
            }
            return CLAIM_IN_PROGRESS;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Protobuf runtime hook, dispatched on the requested operation's ordinal.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                // The field names come first, followed by the Scid, ChatMessage and ClaimToken
                // classes, in the order newMessageInfo receives them.
                Object[] objects = new Object[]{"status_", "statusCase_", "type_", Scid.class, ChatMessage.class, ClaimToken.class};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new ProductStatus();
            case 4:
                return new ProductStatusBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ProductStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            // Only the thread that finds PARSER still null inside the lock creates
                            // the parser. Later callers read the volatile field and return without
                            // locking.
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
        return Scid.defaultInstance;
    }

    // Always the default instance.
    public ChatMessage getDonationReceived() {
        return ChatMessage.defaultInstance;
    }

    // Always the default instance.
    public ClaimToken getAvailable() {
        return ClaimToken.defaultInstance;
    }

    // Resolves number 0; unknown numbers map to UNRECOGNIZED.
    public ProductStatusCode getStatusCase() {
        // With 0 as input forNumber returns UNKNOWN, so this method yields UNKNOWN and the null
        // branch is not taken.
        ProductStatusCode typeCase = ProductStatusCode.forNumber(0);
        if (typeCase == null) {
            typeCase = ProductStatusCode.UNRECOGNIZED;
        }
        return typeCase;
    }

    public static final class ProductStatusBuilder extends GeneratedMessageLite.Builder<ProductStatus, ProductStatusBuilder> implements MessageLiteOrBuilder {
        public ProductStatusBuilder() {
            super(ProductStatus.DEFAULT_INSTANCE);
        }
    }
}
