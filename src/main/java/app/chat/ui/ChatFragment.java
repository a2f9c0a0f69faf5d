package app.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ComponentProvider;
import app.data.DownloadModule;
import app.manager.ConversationManager;
import com.helpshift.R;
import com.helpshift.util.n_2;
import conversation.ConversationController;
import core.CsatUi;
import platform.EventBus;
import ui.fragments.SupportBaseFragment;

/**
 * The conversation screen: the messages of the open conversation, and the box to type a reply.
 * Its view-model is the ConversationController; the list reports to the ChatController.
 */
public class ChatFragment extends SupportBaseFragment implements CsatUi {
    public ConversationController controller;
    public ConversationAdapter adapter;
    public Context context;
    public View rootView;
    public RecyclerView messagesList;
    public View emptyView;
    public View replyBox;
    public EditText messageInput;
    public ImageButton sendButton;
    public View jumpButton;
    public View jumpButtonLabel;
    public View newMessageIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        rootView = view;
        messagesList = view.findViewById(R.id.hs__messagesList);
        emptyView = view.findViewById(R.id.hs__conversation_started);
        replyBox = view.findViewById(R.id.hs__reply_box);
        messageInput = view.findViewById(R.id.hs__messageText);
        sendButton = view.findViewById(R.id.hs__sendMessageBtn);
        jumpButton = view.findViewById(R.id.scroll_jump_button);
        jumpButtonLabel = view.findViewById(R.id.scroll_jump_label);
        newMessageIndicator = view.findViewById(R.id.scroll_indicator);
        ConversationManager manager = new ConversationManager(null, ((DownloadModule) n_2.d).getAppInfo());
        controller = new ConversationController(manager, manager.getOpenConversation(), new EventBus(), (ComponentProvider) n_2.d);
        ChatController chatController = new ChatController(controller, this);
        adapter = new ConversationAdapter(context, controller.messageList.messages, false, chatController);
        messagesList.setLayoutManager(new LinearLayoutManager(context));
        messagesList.setAdapter(adapter);
        controller.ui = this;
        controller.loadMessages();
        sendButton.setOnClickListener(v -> sendReply());
        controller.sendButtonState.listener = new SendButtonListener(chatController);
        controller.jumpButton.listener = new JumpButtonListener(chatController);
        controller.footerMode.listener = new AdapterModeListener(chatController);
        messagesList.addOnScrollListener(new ChatScrollListener(new Handler(Looper.getMainLooper()), chatController));
        jumpButton.setOnClickListener(v -> messagesList.scrollToPosition(adapter.getItemCount() - 1));
        controller.sendButtonState.notifyChange(controller.sendButtonState);
        messageInput.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                controller.onReplyTextChanged(text.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.hs__new_conversation_header));
        controller.active = true;
        controller.fetchMessages();
    }

    @Override
    public void onPause() {
        controller.active = false;
        super.onPause();
    }

    /** Sends the typed text, if there is any, and empties the box. */
    /** The conversation ended: nothing more can be typed or sent. */
    public void disableReplyInput() {
        messageInput.setEnabled(false);
        sendButton.setEnabled(false);
    }

    public void sendReply() {
        String text = messageInput.getText().toString().trim();
        if (!text.isEmpty()) {
            controller.sendTextMessage(text);
            messageInput.setText("");
        }
    }

    /** Shows the messages again, scrolled to the last one unless the user scrolled away from it. */
    public void refresh() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0 && !controller.scrollState.active) {
            messagesList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public boolean shouldTrackInHost() {
        return true;
    }
}
