package app.gift;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.g_2;
import com.google.protobuf.r_2;

import java.util.concurrent.ConcurrentHashMap;

public final class PromoMessage extends r_2<PromoMessage, PromoMessage.PromoMessageBuilder> implements r5.l_2 {

    public static final PromoMessage DEFAULT_INSTANCE = new PromoMessage();
    public static volatile r5.o_2<PromoMessage> PARSER;

    public static PromoMessage parseFrom(g_2 data) throws InvalidProtocolBufferException {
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
                Object[] objects = new Object[]{"messageKey_", "buttonKey_", "link_", "logoImageKey_", "gameIconKey_"};
                return new r5.r_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new PromoMessage();
            case 4:
                return new PromoMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                r5.o_2 parser = PARSER;
                if (parser == null) {
                    synchronized (PromoMessage.class) {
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

    static {
        ((ConcurrentHashMap) r_2.i).put(PromoMessage.class, DEFAULT_INSTANCE);
    }

    public static final class PromoMessageBuilder extends r_2.a_2<PromoMessage, PromoMessageBuilder> implements r5.l_2 {
        public PromoMessageBuilder() {
            super(PromoMessage.DEFAULT_INSTANCE);
        }
    }
}
