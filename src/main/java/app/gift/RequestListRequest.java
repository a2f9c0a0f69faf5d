/*
 * Models a request-list message in protobuf lite whose one declared field is a repeated list of
 * Player entries. parse() decodes through the shared default instance, and the library reaches
 * construction, builders, schema and parser through dynamicMethod. getRequestsList exposes the
 * list held in the requests field.
 */
package app.gift;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

public final class RequestListRequest extends GeneratedMessageLite<RequestListRequest, RequestListRequest.Builder> implements MessageLiteOrBuilder {
    public static final RequestListRequest defaultInstance;
    public static volatile Parser<RequestListRequest> parser;
    /**
     * Starts as the library's empty protobuf list, so a message without entries yields an empty
     * list from getRequestsList rather than null.
     */
    public Internal.ProtobufList<Player> requests = emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<RequestListRequest, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(RequestListRequest.defaultInstance);
        }
    }

    static {
        RequestListRequest requestlistrequest = new RequestListRequest();
        defaultInstance = requestlistrequest;
        registerDefaultInstance(RequestListRequest.class, requestlistrequest);
    }

    public static RequestListRequest parse(ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, input);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestListRequest();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(defaultInstance, "", new Object[]{"token_", "count_", "onlyNewRequests_", "from_", Player.class});
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                Parser<RequestListRequest> parser2 = parser;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (RequestListRequest.class) {
                    parser2 = parser;
                    if (parser2 == null) {
                        // The parser is built from the default instance, so it produces
                        // RequestListRequest objects through the NEW_MUTABLE_INSTANCE branch.
                        parser2 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        parser = parser2;
                    }
                }
                return parser2;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports initialized, so no required-field check ever blocks parsing or
                // building of this message.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see the same list the message holds.
     */
    public List<Player> getRequestsList() {
        return this.requests;
    }
}
