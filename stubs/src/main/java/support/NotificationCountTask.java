// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Answers the number of unread support messages: a Bundle with "value" to the success handler.
package support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.helpshift.CoreInternal;

public class NotificationCountTask implements Runnable {
    private final Handler success;

    /** The failure handler hears about a count that could not be fetched, which cannot happen here. */
    public NotificationCountTask(Handler success, Handler failure) {
        this.success = success;
    }

    @Override
    public void run() {
        Bundle count = new Bundle();
        count.putInt("value", CoreInternal.getUnreadCount());
        Message message = success.obtainMessage();
        message.obj = count;
        success.sendMessage(message);
    }
}
