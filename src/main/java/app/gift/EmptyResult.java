package app.gift;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.g_2;
import com.google.protobuf.r_2;

import java.util.concurrent.ConcurrentHashMap;

public final class EmptyResult extends r_2<EmptyResult, EmptyResult.EmptyResultBuilder> implements r5.l_2 {

    public static final EmptyResult DEFAULT_INSTANCE = new EmptyResult();
    public static volatile r5.o_2<EmptyResult> PARSER;

    public static EmptyResult parseFrom(g_2 data) throws InvalidProtocolBufferException {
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
            case 2:
                return new r5.r_2(DEFAULT_INSTANCE, "", new Object[]{""});
            case 3:
                return new EmptyResult();
            case 4:
                return new EmptyResultBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                r5.o_2 parser = PARSER;
                if (parser == null) {
                    synchronized (EmptyResult.class) {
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
        ((ConcurrentHashMap) r_2.i).put(EmptyResult.class, DEFAULT_INSTANCE);
    }

    public static final class EmptyResultBuilder extends r_2.a_2<EmptyResult, EmptyResultBuilder> implements r5.l_2 {
        public EmptyResultBuilder() {
            super(EmptyResult.DEFAULT_INSTANCE);
        }
    }
}
