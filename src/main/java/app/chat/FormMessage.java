/*
 * A hidden BaseMessage with type code 19 that holds three string fields. updateFrom, copyMessage
 * and the copy constructor all carry the three fields over, so copies and server updates keep
 * them.
 */
package app.chat;

public class FormMessage extends BaseMessage {
    public String fieldOne;
    public String fieldThree;
    public String fieldTwo;

    public FormMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, String firstName, String email, String phone) {
        super(messageId, text, createdAt, timestamp, sender, 19);
        // Mapping is fixed here: fieldOne gets firstName, fieldTwo gets email and fieldThree gets
        // phone.
        this.fieldOne = firstName;
        this.fieldTwo = email;
        this.fieldThree = phone;
    }

    @Override
    public Object copy() {
        return new FormMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new FormMessage(this);
    }

    @Override
    public void updateFrom(ChatMessage message) {
        super.updateFrom(message);
        // When the other message is not a FormMessage, only the base fields change and the three
        // fields keep their values.
        if (message instanceof FormMessage) {
            FormMessage formMessage = (FormMessage) message;
            this.fieldOne = formMessage.fieldOne;
            this.fieldTwo = formMessage.fieldTwo;
            this.fieldThree = formMessage.fieldThree;
        }
    }

    @Override
    public boolean isVisible() {
        // Overrides BaseMessage, which would otherwise show this type.
        return false;
    }

    @Override
    public BaseMessage copyMessage() {
        return new FormMessage(this);
    }

    public FormMessage(FormMessage formMessage) {
        super(formMessage);
        this.fieldOne = formMessage.fieldOne;
        this.fieldTwo = formMessage.fieldTwo;
        this.fieldThree = formMessage.fieldThree;
    }
}
