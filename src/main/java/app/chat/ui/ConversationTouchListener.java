/*
 * Lets the conversation detail view keep a touch gesture away from its scrolling parents. On each
 * event in that view the parent is told not to intercept, and on finger-up intercepting is allowed
 * again; returning false leaves the event to the view itself.
 */
package app.chat.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.helpshift.R;

public class ConversationTouchListener implements View.OnTouchListener {

    /**
     * The form argument is not kept.
     */
    public ConversationTouchListener(SearchFragment form) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int rawAction = R.id.hs__conversationDetail;
        if (view.getId() == rawAction) {
            ViewParent parent = view.getParent();
            parent.requestDisallowInterceptTouchEvent(true);
            // Masking with 0xff drops the pointer index bits and leaves the action code.
            int action = event.getAction() & 0xff;
            if (action == MotionEvent.ACTION_UP) {
                parent = view.getParent();
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
