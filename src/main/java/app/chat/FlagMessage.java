/*
 * A visible placeholder message with empty text and type code 24 that carries a boolean flag.
 * Copies made through copy or duplicate keep flag.
 */
package app.chat;

public class FlagMessage extends PlaceholderMessage implements Type90Message {
    public boolean flag;

    public FlagMessage(String createdAt, long timestamp, boolean flag) {
        super("", createdAt, timestamp, 24);
        this.flag = flag;
    }

    @Override
    public Object copy() {
        return new FlagMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new FlagMessage(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only text, so two FlagMessages with different flag values but equal text are
        // equal; any other type is unequal.
        if (obj instanceof FlagMessage) {
            return ((FlagMessage) obj).text.equals(this.text);
        }
        return false;
    }

    public FlagMessage(FlagMessage flagMessage) {
        super(flagMessage);
        this.flag = flagMessage.flag;
    }
}
