// Stand-in for the support-chat vendor's server, which is not reachable here (see
// com/helpshift/a_2.java). It keeps the conversations in memory: a conversation is created with
// the user's first message, name and email, and with the game's custom issue fields, its metadata
// (the game's metadata callback's, else the screen's; its tags under "hs-tags") and the
// breadcrumbs left so far; the user's messages and the agent's replies are added to it.
// The files that agents attach, and the agents' picture, are served over HTTP on this machine (a port
// that the system picks), each with an ETag of its content: a request that names the current one is
// answered 304 (not modified).
package support;

import com.helpshift.support.Faq;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SupportServer {
    public static final class Message {
        public final String id = UUID.randomUUID().toString();
        public final String body;
        public final boolean fromAdmin;
        public final long createdAt = System.currentTimeMillis();
        /** An attached file: where it is served, its name, content type and size; null for a text. */
        public String url;
        public String fileName;
        public String contentType;
        public int size;
        /** An attached image's smaller copy, or null. */
        public String thumbnailUrl;
        /** An action card: its title, where its image is served, and its button's title, kind (call or link) and phone number or url; null for others. */
        public String[] card;
        /** The FAQs that an agent suggests in it, or null. */
        public List<Faq> suggestions;
        /** The input that an agent asks the user to answer in: its label, hint, kind (1 text, 2 email, 3 number, 4 date) and the text of the button that sends the answer (null: the send button); null for others. */
        public String[] input;
        /** The options that an agent offers the user to pick from (the body is their header), and the skip option's text (null: no skip); null for others. */
        public List<String> options;
        public String skipText;
        /** For options to pick from a list (the options picker): the list's title, whether it can be searched, and the search field's hint; null for others. */
        public String[] picker;
        /** Where the picture of the agent who wrote it is served, or null. */
        public String avatarUrl;
        /** Whether the conversation shows it faded (hidden), or only tells that it was removed (redacted). */
        public boolean hidden;
        public boolean redacted;

        Message(String body, boolean fromAdmin) {
            this.body = body;
            this.fromAdmin = fromAdmin;
        }
    }

    public static final class Conversation {
        public final String id = UUID.randomUUID().toString();
        public final String userName;
        public final String email;
        public final List<Message> messages = new ArrayList<>();
        /** The game's custom issue fields ({value, hide} by key), metadata, tags and breadcrumbs. */
        public final Map<String, String[]> customFields = new LinkedHashMap<>();
        public final Map<String, Object> metadata = new LinkedHashMap<>();
        public final List<String> tags = new ArrayList<>();
        public final List<String> breadcrumbs = new ArrayList<>();
        /** Whether an agent resolved it, and the user's rating (0 to 5) and feedback once they sent them. */
        public volatile boolean resolved;
        public volatile Integer csatRating;
        public volatile String csatFeedback;

        Conversation(String userName, String email) {
            this.userName = userName;
            this.email = email;
        }
    }

    private static final List<Conversation> conversations = new ArrayList<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static HttpServer fileServer;
    private static String agentAvatarUrl;

    private SupportServer() {
    }

    public static synchronized Conversation createConversation(String body, String userName, String email) {
        return createConversation(body, userName, email, null, null);
    }

    public static synchronized Conversation createConversation(String body, String userName, String email, Map<String, String[]> customFields, Map<String, Object> metadata) {
        Conversation conversation = new Conversation(userName, email);
        conversation.messages.add(new Message(body, false));
        if (customFields != null) {
            conversation.customFields.putAll(customFields);
        }
        Map<String, Object> given = SharedProfile.metadata();
        if (given == null) {
            given = metadata;
        }
        if (given != null) {
            conversation.metadata.putAll(given);
            if (given.get("hs-tags") instanceof String[]) {
                conversation.tags.addAll(Arrays.asList((String[]) given.get("hs-tags")));
            }
        }
        conversation.breadcrumbs.addAll(BreadcrumbTask.left());
        conversations.add(conversation);
        return conversation;
    }

    /** Adds a message to a conversation: an agent's reply, or one that the user sent. */
    public static synchronized Message addMessage(String conversationId, String body, boolean fromAdmin) {
        Message message = new Message(body, fromAdmin);
        message.avatarUrl = fromAdmin ? agentAvatarUrl : null;
        find(conversationId).messages.add(message);
        return message;
    }

    /** A message that the conversation shows faded: an agent's or the user's that was hidden. */
    public static synchronized Message addHiddenMessage(String conversationId, String body, boolean fromAdmin) {
        Message message = addMessage(conversationId, body, fromAdmin);
        message.hidden = true;
        return message;
    }

    /** A message that was removed from the conversation: the conversation only tells that it was. */
    public static synchronized Message addRedacted(String conversationId) {
        Message message = addMessage(conversationId, "", true);
        message.redacted = true;
        return message;
    }

    /** An agent suggests FAQs of the support's FAQ store (by their publish ids) in a message. */
    public static synchronized Message addSuggestions(String conversationId, String body, String... publishIds) {
        Message message = addMessage(conversationId, body, true);
        message.suggestions = new ArrayList<>();
        for (String publishId : publishIds) {
            message.suggestions.add(FaqStore.find(publishId));
        }
        return message;
    }

    /** An agent's action card: a titled image (served over HTTP) with a button that calls a number or opens a link. */
    public static synchronized Message addActionCard(String conversationId, String title, byte[] image, String actionTitle, String actionType, String actionValue) throws IOException {
        Message message = addMessage(conversationId, title, true);
        message.card = new String[]{title, serve(message.id + "/card", image), actionTitle, actionType, actionValue};
        return message;
    }

    /** An agent asks the user for an answer of a kind (1 text, 2 email, 3 number, 4 date), typed into the reply box. */
    public static synchronized Message addTextInput(String conversationId, String body, String label, String hint, int inputType, String buttonText) {
        Message message = addMessage(conversationId, body, true);
        message.input = new String[]{label, hint, String.valueOf(inputType), buttonText};
        return message;
    }

    /** The MIME types of the files that users may attach (for example image/png); null takes any. */
    public static volatile List<String> allowedMimeTypes;

    /**
     * The intents that the server offers a new conversation to be filed under (null offers none): the picker's title and
     * search hint, and the root intents' labels in order, each with the labels of its leaf intents.
     */
    public static volatile SmartIntents smartIntents;

    public static final class SmartIntents {
        public final String title;
        public final String hint;
        public final Map<String, List<String>> intents = new LinkedHashMap<>();

        public SmartIntents(String title, String hint) {
            this.title = title;
            this.hint = hint;
        }
    }

    /** An agent offers options to pick from, headed by the body, with a skip option unless skipText is null. */
    public static synchronized Message addOptions(String conversationId, String body, String skipText, String... options) {
        Message message = addMessage(conversationId, body, true);
        message.options = Arrays.asList(options);
        message.skipText = skipText;
        return message;
    }

    /** An agent asks a question whose options are picked from a list with the given title, which can be searched when searchHint is not null. */
    public static synchronized Message addPicker(String conversationId, String body, String title, String searchHint, String skipText, String... options) {
        Message message = addOptions(conversationId, body, skipText, options);
        message.picker = new String[]{title, searchHint};
        return message;
    }

    /** An agent resolves the conversation. */
    public static synchronized void resolve(String conversationId) {
        find(conversationId).resolved = true;
    }

    private static Conversation find(String conversationId) {
        for (Conversation conversation : conversations) {
            if (conversation.id.equals(conversationId)) {
                return conversation;
            }
        }
        throw new IllegalArgumentException("No conversation " + conversationId);
    }

    /** An agent's file added to a conversation, served over HTTP; an image comes with its thumbnail. */
    public static synchronized Message addAttachment(String conversationId, String fileName, String contentType, byte[] data, byte[] thumbnail) throws IOException {
        Message message = addMessage(conversationId, fileName, true);
        message.url = serve(message.id + "/" + fileName, data);
        message.fileName = fileName;
        message.contentType = contentType;
        message.size = data.length;
        message.thumbnailUrl = thumbnail == null ? null : serve(message.id + "/thumbnail", thumbnail);
        return message;
    }

    /** The agents' picture, which their next messages name; a new one replaces it at the same url. */
    public static synchronized void setAgentAvatar(byte[] image) throws IOException {
        agentAvatarUrl = serve("avatar", image);
    }

    private static String serve(String path, byte[] data) throws IOException {
        if (fileServer == null) {
            fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fileServer.createContext("/files/", exchange -> {
                byte[] body = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
                String eTag = body == null ? null : "\"" + Arrays.hashCode(body) + "\"";
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    exchange.sendResponseHeaders(304, -1);
                } else {
                    exchange.getResponseHeaders().set("ETag", eTag);
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            fileServer.start();
        }
        files.put(path, data);
        InetSocketAddress address = fileServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/files/" + path;
    }

    /**
     * Answers what the SDK's network posts: a message sent to /issues/{id}/messages/ (or
     * /preissues/{id}/messages/) is added to that conversation, and the answer is the stored
     * message as JSON (id, body, created_at in epoch milliseconds). A user's file comes as the path of its copy on
     * the device (file) with its content_type, and is served like an agent's (its url in the answer); a kind of file
     * that allowedMimeTypes does not list is refused. A rating posted to
     * /issues/{id}/customer-survey/ (rating, feedback) is kept with the conversation.
     */
    public static synchronized String post(String path, Map<String, String> params) {
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("issues") && parts[3].equals("customer-survey")) {
            Conversation rated = find(parts[2]);
            rated.csatRating = Integer.valueOf(params.get("rating"));
            rated.csatFeedback = params.get("feedback");
            return "{}";
        }
        if (parts.length < 4 || !parts[3].equals("messages") || !(parts[1].equals("issues") || parts[1].equals("preissues"))) {
            throw new IllegalArgumentException("No route " + path);
        }
        String file = params.get("file");
        String contentType = params.get("content_type");
        if (file != null && allowedMimeTypes != null && !allowedMimeTypes.contains(contentType) && !allowedMimeTypes.contains("*/*")) {
            throw new UnsupportedOperationException("File type not taken: " + contentType);
        }
        byte[] data;
        try {
            data = file == null ? null : Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new IllegalArgumentException("File not read: " + file, e);
        }
        Message message = addMessage(parts[2], params.get("body"), false);
        try {
            if (data != null) {
                message.fileName = params.get("body");
                message.url = serve(message.id + "/" + message.fileName, data);
                message.contentType = contentType;
                message.size = data.length;
            }
            return new JSONObject().put("id", message.id).put("body", message.body).put("created_at", message.createdAt).putOpt("url", message.url).toString();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized List<Conversation> conversations() {
        return new ArrayList<>(conversations);
    }

    public static synchronized void clear() {
        conversations.clear();
        files.clear();
        agentAvatarUrl = null;
        allowedMimeTypes = null;
        smartIntents = null;
    }
}
