package model;

/** What an action card's button does: call its phone number, or open its link. */
public enum ActionType {
    CALL("call"), LINK("link");

    public final String value;

    ActionType(String value) {
        this.value = value;
    }
}
