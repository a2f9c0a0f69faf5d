package app.chat.ui;

import app.events.AttachmentEvent;
import app.events.EventListener;
import section.SectionAction;
import ui.fragments.LoginFlowHost;
import ui.fragments.SectionInfo;

public class NewConversationListener implements EventListener {

    public final SearchFragment form;

    public NewConversationListener(SearchFragment form) {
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
        // LoginFlowHost, or the cast throws.
        if (model != null) {
            ((LoginFlowHost) model).handleAction(action, visible);
        }
    }
}
