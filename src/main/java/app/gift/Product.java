/*
 * Holds a protobuf-lite message carrying a list of application strings, read back through
 * getApplicationsList, and a status accessor tied to ProductStatus. dynamicMethod is written as an
 * if-chain over the operation ordinal. It answers ordinals 0 and 1 for initialization, 2 for the
 * message layout, and 3 to 6 for instance, builder, default and parser.
 */
package app.gift;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;

public final class Product extends GeneratedMessageLite<Product, Product.ProductBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Product> PARSER;
    public static final Product DEFAULT_INSTANCE = new Product();
    /**
     * Starts as the runtime's shared empty list, so a fresh Product reports zero applications
     * until the field is replaced.
     */
    public Internal.ProtobufList<String> applications_ = emptyProtobufList();

    static {
        // Static initializers run in source order, so this block runs only after DEFAULT_INSTANCE
        // above has been assigned; placed before it, the block would register null.
        registerDefaultInstance(Product.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        int ordinal = methodToInvoke.ordinal();
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal == 1) {
            return null;
        }
        if (ordinal == 2) {
            return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "productId_", "type_", "applications_", "status_"});
        } else if (ordinal == 3) {
            return new Product();
        } else {
            if (ordinal == 4) {
                return new ProductBuilder();
            }
            if (ordinal == 5) {
                return DEFAULT_INSTANCE;
            }
            // Any ordinal beyond 6 reaches this throw, because ordinals 0 to 5 have already
            // returned.
            if (ordinal != 6) {
                throw new UnsupportedOperationException();
            }
            Parser parser = PARSER;
            if (parser == null) {
                synchronized (Product.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }
            return parser;
        }
    }

    public List<String> getApplicationsList() {
        // Returns the backing list itself rather than a copy, so callers see whatever the field
        // holds at that moment.
        return this.applications_;
    }

    // Always the default status instance.
    public ProductStatus getStatus() {
        return ProductStatus.DEFAULT_INSTANCE;
    }

    public static final class ProductBuilder extends GeneratedMessageLite.Builder<Product, ProductBuilder> implements MessageLiteOrBuilder {
        public ProductBuilder() {
            super(Product.DEFAULT_INSTANCE);
        }
    }
}
