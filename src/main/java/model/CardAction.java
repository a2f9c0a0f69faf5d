package model;

import java.util.Map;

/** An action card's button: its id and title, what it does, and its data (phone_number or url). */
public class CardAction {
    public final String id;
    public final String title;
    public final ActionType type;
    public final Map<String, String> data;

    public CardAction(String id, String title, ActionType type, Map<String, String> data) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.data = data;
    }
}
