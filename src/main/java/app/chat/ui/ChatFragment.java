package app.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import adapter.PickerAdapter;
import app.chat.options.SelectableOptions;
import bottomsheet.BottomSheet;

import app.data.ComponentProvider;
import app.ui.AttachmentPickerPopup;
import app.ui.smartintent.BackClickListener;
import app.ui.smartintent.CloseClickListener;
import app.ui.smartintent.EditorActionListener;
import app.ui.smartintent.ExpandClickListener;
import app.ui.smartintent.FocusListener;
import app.ui.smartintent.HeaderClickListener;
import app.ui.smartintent.PickerSheetCallback;
import app.ui.smartintent.SearchTextWatcher;
import app.ui.smartintent.SmartIntentAdapter;
import app.ui.smartintent.SmartIntentHost;
import app.ui.smartintent.SmartIntentPicker;
import app.util.InputMethodUtils;
import app.data.DownloadModule;
import app.manager.ConversationManager;
import com.helpshift.R;
import com.helpshift.util.n_2;
import com.helpshift.util.r_2;
import conversation.ConversationController;
import core.CsatUi;
import platform.EventBus;
import smartintents.SmartIntent;
import ui.PickerClickListener;
import ui.fragments.SupportBaseFragment;

/**
 * The conversation screen: the messages of the open conversation, and the box to type a reply.
 * Its view-model is the ConversationController; the list reports to the ChatController.
 */
public class ChatFragment extends SupportBaseFragment implements CsatUi, ChatView, SmartIntentHost {
    public ConversationController controller;
    public ConversationAdapter adapter;
    public Context context;
    public View rootView;
    public RecyclerView messagesList;
    public View emptyView;
    public View replyBox;
    public EditText messageInput;
    public ImageButton sendButton;
    /** The button that sends the answer to an agent's input request, with the text that the request gives. */
    public Button actionButton;
    /** The button that opens the attachment picker, the picker, and the file picked to send last. */
    public ImageButton attachButton;
    public AttachmentPickerPopup attachmentPicker;
    public Uri pendingAttachment;
    /** This screen while it has its views, else null. */
    public ChatView chatView;
    public View jumpButton;
    public View jumpButtonLabel;
    public View newMessageIndicator;
    /** The options picker while it is up (conversation.ShowPickerTask builds it), its views, and its rows. */
    public BottomSheet bottomSheet;
    public BottomSheetBehavior<?> behavior;
    public View collapsedHeader;
    public View expandedHeader;
    public View searchHeader;
    public View collapsedShadow;
    public View expandedShadow;
    public View pickerEmptyView;
    public View footerView;
    public TextView collapsedHeaderText;
    public TextView expandedHeaderText;
    public ImageView searchButton;
    public ImageView clearButton;
    public ImageView collapseButton;
    public ImageView backButton;
    public ImageView expandButton;
    public EditText searchInput;
    public RecyclerView optionsList;
    public PickerAdapter pickerAdapter;
    /** Whether the collapsed picker has no shadow above it; this screen's has one. */
    public boolean tallPeek;
    /** The smart-intent picker while it is up, the container at the screen's bottom that holds it, and the content above. */
    public SmartIntentPicker smartIntentView;
    public ViewGroup bottomSheetContainer;
    public View contentLayout;
    /** A picked option goes as the user's reply. */
    public final PickerClickListener clickListener = option -> controller.sendTextMessage(option.text);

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
        actionButton = view.findViewById(R.id.hs__actionButton);
        attachButton = view.findViewById(R.id.hs__attach_button);
        attachButton.setOnClickListener(new AttachmentPickerClickListener(this));
        chatView = this;
        jumpButton = view.findViewById(R.id.scroll_jump_button);
        jumpButtonLabel = view.findViewById(R.id.scroll_jump_label);
        newMessageIndicator = view.findViewById(R.id.scroll_indicator);
        bottomSheetContainer = view.findViewById(R.id.hs__smart_intent_container);
        contentLayout = view.findViewById(R.id.hs__conversation_content);
        ConversationManager manager = new ConversationManager(null, ((DownloadModule) n_2.d).getAppInfo());
        controller = new ConversationController(manager, manager.getOpenConversation(), new EventBus(), (ComponentProvider) n_2.d);
        ChatController chatController = new ChatController(controller, this);
        adapter = new ConversationAdapter(context, controller.messageList.messages, false, chatController);
        messagesList.setLayoutManager(new LinearLayoutManager(context));
        messagesList.setAdapter(adapter);
        controller.ui = this;
        sendButton.setOnClickListener(v -> sendReply());
        controller.sendButtonState.listener = new SendButtonListener(chatController);
        controller.jumpButton.listener = new JumpButtonListener(chatController);
        controller.footerMode.listener = new AdapterModeListener(chatController);
        controller.replyOptions.listener = new ReplyBoxStateListener(chatController);
        controller.loadMessages();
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
    public void onDestroyView() {
        chatView = null;
        smartIntentView = null;
        // The picker lies in the activity's window, which outlives this screen's views.
        closePicker();
        super.onDestroyView();
    }

    /** Lets the user pick a file of the chosen kind (key_attachment_type: 1 image, 2 video, 3 any) in the system's picker. */
    public void open(Bundle bundle) {
        int type = bundle.getInt("key_attachment_type");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(type == 1 ? "image/*" : type == 2 ? "video/*" : "*/*");
        startActivityForResult(intent, bundle.getInt("key_attachment_mode"));
    }

    /** The file that the user picked in the system's picker is sent. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            pendingAttachment = data.getData();
            controller.sendAttachment(pendingAttachment);
        }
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

    /** Typing stops: the keyboard hides and the reply field loses its focus. */
    public void disableReplyInput() {
        InputMethodUtils.hideKeyboard(context, messageInput);
        messageInput.clearFocus();
    }

    /** Nothing can be replied: the conversation ended, or options that an agent offered wait for a pick. */
    public void disableReplyBox() {
        disableReplyInput();
        replyBox.setVisibility(View.GONE);
    }

    public void resetReplyBox() {
        replyBox.setVisibility(View.VISIBLE);
    }

    /** The plain reply field: its own hint and typed text, whatever an earlier input request set. */
    public void showReplyPlaceholder() {
        messageInput.setHint(R.string.hs__chat_hint);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    /** The answer is sent with the input request's button, in the send button's place. */
    public void showSendLabel() {
        actionButton.setVisibility(View.VISIBLE);
        ((View) sendButton.getParent()).setVisibility(View.GONE);
    }

    /** The send button is back in the action button's place. */
    public void hideReplyHint() {
        actionButton.setVisibility(View.GONE);
        ((View) sendButton.getParent()).setVisibility(View.VISIBLE);
    }

    /** Sends the typed text, if there is any, and empties the box. */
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

    /** The picker's search button shows when the options can be searched; the search field has the given hint. */
    public void applyInputState(boolean search, String selection) {
        searchButton.setVisibility(search ? View.VISIBLE : View.GONE);
        searchInput.setHint(selection);
    }

    /** The picker's footer offers to skip the options, unless they cannot be skipped. */
    public void showSkipOption(SelectableOptions options) {
        TextView skip = footerView.findViewById(R.id.hs__picker_skip);
        skip.setText(options.skipText);
        skip.setVisibility(options.skipHidden ? View.GONE : View.VISIBLE);
        skip.setOnClickListener(v -> controller.sendTextMessage(options.skipText));
    }

    /** The expanded picker shows its full header, the collapsed one its short header. */
    public void updateHeaderVisibility() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            showSheet(this);
        } else {
            hideSheet(this);
        }
    }

    public static void showSheet(ChatFragment fragment) {
        setHeaders(fragment, View.VISIBLE, View.GONE);
    }

    public static void hideSheet(ChatFragment fragment) {
        setHeaders(fragment, View.GONE, View.VISIBLE);
    }

    private static void setHeaders(ChatFragment fragment, int expanded, int collapsed) {
        fragment.expandedHeader.setVisibility(expanded);
        fragment.expandedShadow.setVisibility(expanded);
        fragment.collapsedHeader.setVisibility(collapsed);
        fragment.collapsedShadow.setVisibility(collapsed);
    }

    /** The picker shows its rows rather than the text that nothing matches. */
    public void updateListVisibility() {
        optionsList.setVisibility(View.VISIBLE);
        pickerEmptyView.setVisibility(View.GONE);
    }

    /** Keeps the view's bottom (dp) clear of the picker. */
    public void applyBottomPadding(View view, int dp) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int) r_2.a(context, dp));
    }

    /** The picker comes up collapsed. */
    public void applySheetState() {
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /** The search is done: the keyboard goes. */
    public void submitInput() {
        InputMethodUtils.hideKeyboard(context, searchInput);
    }

    /** The options were answered: the picker leaves the screen. */
    public void closePicker() {
        if (bottomSheet != null) {
            submitInput();
            bottomSheet.dismiss();
            applyBottomPadding(messagesList, 0);
            bottomSheet = null;
            behavior = null;
            pickerAdapter = null;
        }
    }

    /** The smart-intent picker, built in its container with its views and listeners when it is not up; the content keeps clear of it. */
    public SmartIntentPicker showSmartIntentPicker() {
        if (smartIntentView == null) {
            SmartIntentPicker picker = new SmartIntentPicker(context, this, true);
            ViewGroup root = bottomSheetContainer;
            LayoutInflater.from(context).inflate(R.layout.hs__smart_intent_picker, root, true);
            picker.overlayView = root.findViewById(R.id.hs__smart_intent_overlay);
            picker.bottomSheetView = root.findViewById(R.id.hs__smart_intent_bottom_sheet);
            picker.collapsedHeader = picker.subtitleText = root.findViewById(R.id.hs__smart_intent_collapsed_header);
            picker.pickerContainer = root.findViewById(R.id.hs__smart_intent_header);
            picker.headerIcon = root.findViewById(R.id.hs__smart_intent_back);
            picker.titleText = root.findViewById(R.id.hs__smart_intent_title);
            picker.inputContainer = root.findViewById(R.id.hs__smart_intent_input_container);
            picker.arrowIcon = root.findViewById(R.id.hs__smart_intent_collapse);
            picker.searchInput = root.findViewById(R.id.hs__smart_intent_search);
            picker.closeButton = root.findViewById(R.id.hs__smart_intent_clear);
            picker.sendButton = root.findViewById(R.id.hs__smart_intent_send);
            picker.noResultsText = root.findViewById(R.id.hs__smart_intent_no_results);
            picker.optionsList = root.findViewById(R.id.hs__smart_intent_list);
            picker.adapter = new SmartIntentAdapter(new ArrayList<>(), picker);
            picker.optionsList.setLayoutManager(new LinearLayoutManager(context));
            picker.optionsList.setAdapter(picker.adapter);
            picker.enterAnimation = new LayoutAnimationController(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            picker.exitAnimation = new LayoutAnimationController(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            picker.hideAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            picker.pickerContainer.setOnClickListener(new HeaderClickListener(picker));
            picker.collapsedHeader.setOnClickListener(new ExpandClickListener(picker));
            picker.headerIcon.setOnClickListener(picker.optionsBackClickListener);
            picker.arrowIcon.setOnClickListener(picker.collapseSheetClickListener);
            picker.closeButton.setOnClickListener(new CloseClickListener(picker));
            picker.sendButton.setOnClickListener(new BackClickListener(picker));
            picker.searchInput.addTextChangedListener(new SearchTextWatcher(picker));
            picker.searchInput.setOnEditorActionListener(new EditorActionListener(picker));
            picker.searchInput.setOnFocusChangeListener(new FocusListener(picker));
            picker.getBehavior().addBottomSheetCallback(new PickerSheetCallback(picker));
            root.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).bottomMargin = picker.getBehavior().getPeekHeight();
            contentLayout.requestLayout();
            smartIntentView = picker;
        }
        return smartIntentView;
    }

    /** The smart-intent picker leaves, and the content takes its room back. */
    public void hideSmartIntentPicker() {
        if (smartIntentView != null) {
            smartIntentView.hideKeyboard();
            smartIntentView.hideBottomSheet(true);
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).bottomMargin = 0;
            contentLayout.requestLayout();
            smartIntentView = null;
        }
    }

    /** The expanded smart-intent picker lists the intents, or says that none matches. */
    public void showIntents(List<SmartIntent> intents) {
        SmartIntentAdapter adapter = smartIntentView.adapter;
        adapter.intents.clear();
        adapter.intents.addAll(intents);
        adapter.notifyDataSetChanged();
        smartIntentView.noResultsText.setVisibility(intents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The text in the smart-intent picker's field is the reply, and what the picker searches. */
    public void onSearchQueryChanged(CharSequence query) {
        if (!query.toString().equals(messageInput.getText().toString())) {
            messageInput.setText(query);
        }
        if (controller.smartIntentController != null) {
            controller.smartIntentController.search(query.toString());
        }
    }

    @Override
    public boolean shouldTrackInHost() {
        return true;
    }
}
