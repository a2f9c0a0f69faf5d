/*
 * Defines a protobuf-lite message whose runtime hooks all go through dynamicMethod, which supplies
 * message info, new instances, builders, the shared default and a lazily built parser. The image
 * and timestamp accessors return shared default objects rather than per-message state.
 */
package app.gift;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ChatMessage extends GeneratedMessageLite<ChatMessage, ChatMessage.ChatMessageBuilder> implements MessageLiteOrBuilder {
    public static volatile Parser<ChatMessage> parser;
    public static final ChatMessage defaultInstance = new ChatMessage();

    static {
        // The field initializer above runs first, so the default instance is already non-null when
        // the runtime records it.
        registerDefaultInstance(ChatMessage.class, defaultInstance);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        // Cases follow the declaration order of MethodToInvoke; case 0 returns 1, which reports
        // every message as initialized.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(defaultInstance, "", new Object[]{"fromScid_", "name_", "image_", "timestamp_"});
            case 3:
                return new ChatMessage();
            case 4:
                return new ChatMessageBuilder();
            case 5:
                return defaultInstance;
            case 6:
                Parser<ChatMessage> tmp = parser;
                Parser<ChatMessage> tmp2 = tmp;
                if (tmp == null) {
                    // This is double-checked locking: the volatile parser is read again under the
                    // class lock, so concurrent first calls create only one parser.
                    synchronized (ChatMessage.class) {
                        Parser<ChatMessage> tmp3 = parser;
                        tmp2 = tmp3;
                        if (tmp3 == null) {
                            GeneratedMessageLite.DefaultInstanceBasedParser<ChatMessage> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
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

    public Avatar getImage() {
        return Avatar.defaultInstance;
    }

    public Timestamp getTimestamp() {
        // Returns the Timestamp default of zero seconds and zero nanos for every message.
        return Timestamp.getDefaultInstance();
    }

    public static final class ChatMessageBuilder extends GeneratedMessageLite.Builder<ChatMessage, ChatMessageBuilder> implements MessageLiteOrBuilder {
        public ChatMessageBuilder() {
            super(ChatMessage.defaultInstance);
        }
    }
}
