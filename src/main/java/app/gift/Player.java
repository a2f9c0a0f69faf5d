/*
 * Declares a protobuf-lite message listing the fields scid_, name_ and image_, and exposes its
 * runtime behaviour through dynamicMethod. getImage yields the shared default Avatar, and the
 * default instance, parser and builder all derive from the single static prototype.
 */
package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Player extends GeneratedMessageLite<Player, Player.PlayerBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<Player> parser;
    public static final Player defaultInstance = new Player();

    static {
        // This block must stay after the defaultInstance initializer, because static
        // initialization runs in source order and a reversed order would register null.
        registerDefaultInstance(Player.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "", new Object[]{"scid_", "name_", "image_"});
            case 3:
                return new Player();
            case 4:
                return new PlayerBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<Player> tmp = parser;
                Parser<Player> tmp2 = tmp;
                if (tmp == null) {
                    synchronized (Player.class) {
                        Parser<Player> tmp3 = parser;
                        tmp2 = tmp3;
                        // Only the first thread to find the field still null under the lock builds
                        // the parser; the others return the one it stored.
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<Player> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            tmp2 = newParser;
                            parser = newParser;
                        }
                    }
                }
                return tmp2;
            default:
                // Unknown request kinds throw, so a MethodToInvoke value with no case surfaces as
                // an error.
                throw new UnsupportedOperationException();
        }
    }

    public Avatar getImage() {
        // Returns the same shared Avatar for every Player, so callers always get Avatar's default
        // field values.
        return Avatar.defaultInstance;
    }

    public static final class PlayerBuilder extends GeneratedMessageLite.Builder<Player, PlayerBuilder> implements MessageLiteOrBuilder {
        public PlayerBuilder() {
            super(Player.defaultInstance);
        }
    }
}
