/*
 * Handles a tap on an admin action card's button. It finds the message's conversation by local id
 * and derives the action value: the phone number for CALL, the url for LINK, or empty otherwise.
 * It posts an ActionClickedNotification when a delegate is set and records an analytics event with
 * issue, message and action details. It then opens the value through an ACTION_VIEW intent, or
 * reports an error on the chat screen when no activity can handle it.
 */
package app.chat.messages;

import app.chat.RetryMessage;
import conversation.ConversationController;
import delegates.ActionClickedNotification;
import app.data.DownloadModule;
import app.delegate.DelegateNotifier;
import app.manager.ConversationManager;
import app.util.ErrorReporter;
import core.CsatUi;
import model.ActionType;
import model.CardAction;
import app.conversation.Conversation;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;
import app.chat.ui.ChatFragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

public class AttachmentLinkClickListener implements View.OnClickListener {
    public final AdminActionCardAdapter adapter;
    public final RetryMessage item;

    public AttachmentLinkClickListener(AdminActionCardAdapter adapter, RetryMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        RetryMessage message = item;
        ChatViewBase actions = ((ConversationAdapter) adapter.listener).listener;
        if (actions != null) {
            ConversationController controller = ((ChatController) actions).conversationController;
            ActionType linkType = ActionType.LINK;
            ConversationManager store = controller.conversationManager;
            long localId = message.conversationId;

            // find the conversation this message belongs to
            Conversation conversation = null;
            // A linear scan over every stored conversation; the first one with a matching local id
            // wins.
            for (Conversation candidate : store.getAll()) {
                if (candidate.localId.equals(localId)) {
                    conversation = candidate;
                    break;
                }
            }

            CardAction action = message.state.action;
            ActionType actionType = action.type;
            ActionType callType = ActionType.CALL;
            // Example: a CALL action whose data holds phone_number "555" yields "555", a LINK
            // yields its url, and any other type yields an empty string.
            String actionValue = actionType == callType ? action.data.get("phone_number")
                    : actionType == linkType ? action.data.get("url") : "";
            DelegateNotifier notifier = ((DownloadModule) message.componentProvider).delegateNotifier;
            ActionType notifiedType = action.type;
            // The notification is built and posted through the notifier's domain only when a
            // delegate is registered.
            if (notifier.delegate != null) {
                notifier.domain.post(new ActionClickedNotification(notifier, notifiedType, actionValue));
            }

            // Pairs the found conversation's issue id with the message server id and the action's
            // id and type value for the tracked event.
            HashMap data = new HashMap<>();
            data.put("issue_id", conversation.issueId);
            data.put("mid", message.serverId);
            data.put("", action.id);
            data.put("type", action.type.value);
            message.eventBus.analytics.track(31, data);

            // open the phone number or link of the action
            CsatUi renderer = controller.ui;
            CardAction cardAction = message.state.action;
            ActionType cardActionType = cardAction.type;
            String uriString = "";
            // The target is chosen again from the message's current card action, with the same
            // CALL and LINK split as the notified value.
            if (cardActionType == callType) {
                uriString = new StringBuilder("").append(cardAction.data.get("phone_number")).toString();
            } else if (cardActionType == linkType) {
                uriString = cardAction.data.get("url");
            }
            ChatFragment screen = (ChatFragment) renderer;
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("origin", "helpshift");
            // Starts the viewer and returns only if some installed activity resolves the intent;
            // otherwise it falls through to the error report on the screen's root view.
            if (intent.resolveActivity(screen.context.getPackageManager()) != null) {
                screen.context.startActivity(intent);
                return;
            }
            ErrorReporter.report(com.helpshift.common.exception.c_2.NO_APPS_FOR_OPENING_ATTACHMENT,
                    screen.rootView);
        }
    }
}
