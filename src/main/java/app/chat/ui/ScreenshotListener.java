package app.chat.ui;

import app.events.AttachmentEvent;
import app.events.EventListener;
import section.SectionAction;
import ui.fragments.LoginFlowHost;
import ui.fragments.SectionInfo;

public class ScreenshotListener implements EventListener {

    public final SearchFragment form;

    public ScreenshotListener(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onEvent(Object event) {
        AttachmentEvent casted = (AttachmentEvent) event;
        ConversationViewHolder viewHolder = form.viewHolder;
        boolean visible = casted.visible;
        SectionAction action = SectionAction.SCREENSHOT_ATTACHMENT;
        SectionInfo model = viewHolder.model;
        // Without a section model the screenshot event is dropped; a model that is present must be
        // a LoginFlowHost, or the cast throws.
        if (model != null) {
            ((LoginFlowHost) model).handleAction(action, visible);
        }
    }
}
