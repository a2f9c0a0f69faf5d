/*
 * Wraps a protobuf-lite message listing fields for an identifier, a name and an image, and answers
 * its lifecycle hooks in dynamicMethod. getImage returns the shared Avatar default for every
 * instance, and builders, fresh instances and the parser all trace back to the static default
 * instance.
 */
package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Profile2 extends GeneratedMessageLite<Profile2, Profile2.ProfileBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Profile2> parser;
    /**
     * Created during class initialization before the static block runs, this is the one prototype
     * shared by all readers.
     */
    public static final Profile2 defaultInstance = new Profile2();

    static {
        registerDefaultInstance(Profile2.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "", new Object[]{"supercellId_", "name_", "image_"});
            case 3:
                // Case 3 gives the runtime a fresh mutable instance to fill while parsing or
                // copying.
                return new Profile2();
            case 4:
                return new ProfileBuilder();
            case 5:
                return defaultInstance;
            case 6:
                // Copying parser into locals means the volatile field is read only once on the
                // fast path.
                Parser<Profile2> tmp = parser;
                Parser<Profile2> tmp2 = tmp;
                if (tmp == null) {
                    synchronized (Profile2.class) {
                        Parser<Profile2> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<Profile2> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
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

    /**
     * Ignores any per-instance state and returns Avatar's shared default.
     */
    public Avatar getImage() {
        return Avatar.defaultInstance;
    }

    public static final class ProfileBuilder extends GeneratedMessageLite.Builder<Profile2, ProfileBuilder> implements MessageLiteOrBuilder {
        public ProfileBuilder() {
            super(Profile2.defaultInstance);
        }
    }
}
