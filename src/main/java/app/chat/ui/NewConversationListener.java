package app.chat.ui;

import app.events.AttachmentEvent;
import app.events.EventListener;
import section.SectionAction;
import section.SectionFragment;
import ui.fragments.SectionInfo;

public class NewConversationListener implements EventListener {

    public final FormHolder form;

    public NewConversationListener(FormHolder form) {
        this.form = form;
    }

    @Override
    public void onEvent(Object event) {
        AttachmentEvent casted = (AttachmentEvent) event;
        ConversationViewHolder viewHolder = form.viewHolder;
        boolean visible = casted.visible;
        SectionAction action = SectionAction.START_NEW_CONVERSATION;
        SectionInfo model = viewHolder.model;
        // Without a section model the event is dropped; a model that is present must be a
        // SectionFragment, or the cast throws.
        if (model != null) {
            ((SectionFragment) model).handleAction(action, visible);
        }
    }
}
