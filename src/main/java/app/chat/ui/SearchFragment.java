package app.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.helpshift.R;
import com.helpshift.util.n_2;

import app.data.DownloadModule;
import app.model.Payload;
import core.ConversationService;
import conversation.NewConversationTask;
import conversation.NewConversationViewModel;
import conversation.StartIndexingTask;
import flow.ChatBundleHolder;
import navigation.FragmentTransactions;
import platform.EventBus;
import storage.DraftStorage;
import ui.fragments.SupportBaseFragment;

import java.io.File;

/**
 * The new-conversation form: the message, the user's name and (when asked for) email. Sending a
 * message first offers the FAQs that match it; sending the same message again starts the
 * conversation.
 */
public class SearchFragment extends SupportBaseFragment implements LoginRequester {
    public NewConversationViewModel presenter;
    public ConversationViewHolder viewHolder;
    public ChatBundleHolder bundleHolder;
    /** The message that FAQs were last looked up for. */
    public String searchedMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__new_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextInputEditText message = view.findViewById(R.id.hs__conversationDetail);
        TextInputEditText name = view.findViewById(R.id.hs__username);
        viewHolder = new ConversationViewHolder(getContext(), (TextInputLayout) view.findViewById(R.id.hs__conversationDetailLayout), message,
                (TextInputLayout) view.findViewById(R.id.hs__usernameLayout), name,
                (TextInputLayout) view.findViewById(R.id.hs__emailLayout), (TextInputEditText) view.findViewById(R.id.hs__email),
                (ProgressBar) view.findViewById(R.id.hs__progress), (ImageView) view.findViewById(R.id.hs__screenshot),
                (TextView) view.findViewById(R.id.hs__screenshot_name), (TextView) view.findViewById(R.id.hs__screenshot_size),
                (CardView) view.findViewById(R.id.hs__screenshot_card), (ImageButton) view.findViewById(R.id.hs__send), view, this,
                FragmentTransactions.getHost(this));
        presenter = new NewConversationViewModel(new EventBus(), ((DownloadModule) n_2.d).getAppInfo(), viewHolder);
        bundleHolder = new ChatBundleHolder(getContext(), new Bundle(), getParentFragmentManager());
        presenter.messageField.listener = new ErrorMessageListener(this);
        presenter.emailField.listener = new UsernameValidationListener(this);
        presenter.progressVisible.listener = new VisibilityListener(this);
        presenter.submitButtonVisible.listener = new NewConversationListener(this);
        message.addTextChangedListener(new DescriptionTextWatcher(this));
        name.addTextChangedListener(new ReplyTextWatcher(this));
        message.setOnTouchListener(new ConversationTouchListener(this));
        presenter.submitButtonVisible.setValue(true);
        // The screenshot: the host's action picks one, the form shows it, and a tap on it or on its
        // button picks another.
        presenter.attachButtonVisible.listener = new ScreenshotListener(this);
        presenter.attachButtonVisible.notifyChange(presenter.attachButtonVisible);
        presenter.attachmentField.listener = new AttachmentPreviewListener(this);
        viewHolder.cardView.setOnClickListener(new OptionClickListener(this));
        viewHolder.sendButton.setOnClickListener(new OptionClickListener(this));
        // The message that the user typed last time and did not send.
        String draft = ((DraftStorage) presenter.platform.storage).getDraftMessage(1);
        if (draft != null) {
            message.setText(draft);
        }
        // The game's initial message (HelpshiftTitan.setInitialUserMessage) is typed in for the user.
        Object initialMessage = platform.EventBus.Settings.options.get("initialUserMessage");
        if (initialMessage instanceof String && message.length() == 0) {
            message.setText((String) initialMessage);
        }
        presenter.domain.executor.submit(new StartIndexingTask(presenter, true)).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.hs__new_conversation_header));
    }

    /** Sends the form: for a message sent the first time, FAQs that match may be offered instead. */
    public void submit() {
        String message = viewHolder.subjectInput.getText().toString();
        presenter.domain.executor.submit(new NewConversationTask(presenter, !message.equals(searchedMessage))).execute();
        searchedMessage = message;
    }

    /** Lets the user pick the screenshot in the system's picker (key_attachment_mode is the request). */
    public void open(Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        startActivityForResult(intent, bundle.getInt("key_attachment_mode"));
    }

    /** The picked screenshot is copied with the app's files and becomes the form's attachment. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Payload payload = bundleHolder.attachment;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || payload == null) {
            return;
        }
        File file = ConversationService.copyPicked(getContext(), data.getData());
        if (file == null) {
            return;
        }
        payload.text = data.getData().toString();
        payload.filePath = file.getPath();
        payload.fileName = file.getName();
        payload.fileSize = file.length();
        presenter.clearInput(payload);
    }

    public ChatBundleHolder getBundleHolder() {
        return bundleHolder;
    }

    public SearchFragment getSearchController() {
        return this;
    }

    /** Shows the model's texts in the form again. */
    public void refreshList() {
        viewHolder.subjectInput.setText(presenter.messageField.getText());
        viewHolder.descriptionInput.setText(presenter.emailField.getText());
    }

    @Override
    public boolean shouldTrackInHost() {
        return true;
    }
}
