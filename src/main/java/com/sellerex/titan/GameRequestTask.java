/*
 * Builds game request content from four strings and shows it in the given GameRequestDialog. A
 * field is set only when its string is non-empty, so callers pass an empty string to leave that
 * field out.
 */
package com.sellerex.titan;

import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

public class GameRequestTask implements Runnable
{
    public final String message;
    public final String title;
    public final String data;
    public final String recipient;
    public final GameRequestDialog requestDialog;

    /**
     * The manager argument is not stored.
     */
    public GameRequestTask(NativeFacebookManager nativeFacebookManager, String message, String title, String data, String recipient, GameRequestDialog requestDialog)
    {
        this.message = message;
        this.title = title;
        this.data = data;
        this.recipient = recipient;
        this.requestDialog = requestDialog;
    }

    public void run()
    {
        GameRequestContent.Builder content = new GameRequestContent.Builder();
        // isEmpty is called on each string, so none of the four may be null. For example, message
        // "Join" with empty title, data and recipient sets only the message.
        if (!this.message.isEmpty()) {
            content.setMessage(this.message);
        }
        if (!this.title.isEmpty()) {
            content.setTitle(this.title);
        }
        if (!this.data.isEmpty()) {
            content.setData(this.data);
        }
        if (!this.recipient.isEmpty()) {
            content.setTo(this.recipient);
        }
        GameRequestContent gamerequestcontent = content.build();
        this.requestDialog.show(gamerequestcontent);
    }
}
