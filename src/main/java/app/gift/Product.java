package app.gift;

import com.google.protobuf.j0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.t_2;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class Product extends r_2<Product, Product.ProductBuilder> implements r5.l_2 {
    public static volatile r5.o_2<Product> PARSER;
    public static final Product DEFAULT_INSTANCE = new Product();
    public t_2.c_2<String> applications_ = (t_2.c_2<String>) (t_2.c_2) j0_2.i;

    static {
        ((ConcurrentHashMap) r_2.i).put(Product.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object o(r_2.f_2 methodToInvoke, Object arg0, Object arg1) {
        int ordinal = methodToInvoke.ordinal();
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal == 1) {
            return null;
        }
        if (ordinal == 2) {
            return new r5.r_2(DEFAULT_INSTANCE, "", new Object[]{"", "productId_", "type_", "applications_", "status_"});
        } else if (ordinal == 3) {
            return new Product();
        } else {
            if (ordinal == 4) {
                return new ProductBuilder();
            }
            if (ordinal == 5) {
                return DEFAULT_INSTANCE;
            }
            if (ordinal != 6) {
                throw new UnsupportedOperationException();
            }
            r5.o_2 parser = PARSER;
            if (parser == null) {
                synchronized (Product.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new r_2.b_2<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }
            return parser;
        }
    }

    public List<String> getApplicationsList() {
        return this.applications_;
    }

    // Always the default status instance.
    public ProductStatus getStatus() {
        return ProductStatus.DEFAULT_INSTANCE;
    }

    public static final class ProductBuilder extends r_2.a_2<Product, ProductBuilder> implements r5.l_2 {
        public ProductBuilder() {
            super(Product.DEFAULT_INSTANCE);
        }
    }
}
