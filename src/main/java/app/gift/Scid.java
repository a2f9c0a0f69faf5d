/*
 * Defines a minimal protobuf-lite message listing a single field, scid_, with all runtime
 * behaviour routed through dynamicMethod. The static default instance seeds builders, new-instance
 * requests and the lazily created parser.
 */
package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Scid extends GeneratedMessageLite<Scid, Scid.ScidBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Scid> parser;
    /**
     * This must be initialized before the static block registers it.
     */
    public static final Scid defaultInstance = new Scid();

    static {
        registerDefaultInstance(Scid.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        // Cases are matched by ordinal position rather than by name, so the mapping breaks if the
        // constant order of MethodToInvoke changes.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "", new Object[]{"scid_"});
            case 3:
                return new Scid();
            case 4:
                return new ScidBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<Scid> tmp = parser;
                Parser<Scid> tmp2 = tmp;
                if (tmp == null) {
                    // The lock is taken only while the volatile field is still null, which keeps
                    // later calls lock-free.
                    synchronized (Scid.class) {
                        Parser<Scid> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<Scid> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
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

    public static final class ScidBuilder extends GeneratedMessageLite.Builder<Scid, ScidBuilder> implements MessageLiteOrBuilder {
        public ScidBuilder() {
            // The builder wraps the default instance until its first modification copies it.
            super(Scid.defaultInstance);
        }
    }
}
