package app.chat.ui;

import app.chat.SearchOption;

/**
 * Hears what the user does on the screen of an FAQ that an agent suggested: the conversation's
 * controller, the suggestion, and the FAQ's publish id.
 */
public class QuestionListener {
    public final ChatController controller;
    public final SearchOption suggestion;
    public final String publishId;

    public QuestionListener(ChatController controller, SearchOption suggestion, String publishId) {
        this.controller = controller;
        this.suggestion = suggestion;
        this.publishId = publishId;
    }
}
