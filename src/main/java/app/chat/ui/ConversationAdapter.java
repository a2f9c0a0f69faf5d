/*
 * Feeds the chat RecyclerView with rows laid out as an optional loading header, the messages, an
 * optional typing row and an optional footer. getItemCount, getItemViewType and getItem all derive
 * positions from getHeaderCount and the typing and footerState fields, so a change to any of these
 * must be followed by a notify call. onCreateViewHolder builds each row through the
 * ViewHolderFactory's helpers and registers this adapter as their listener. onBindViewHolder fills
 * the header, footer and typing rows itself and hands message rows to a per-type adapter. Message
 * actions come back through the callback methods, which reach the conversation through the
 * listener cast to ChatController.
 */
package app.chat.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.h_2;
import androidx.recyclerview.widget.RecyclerView;

import platform.EventBus;
import app.chat.ChatMessage;
import app.chat.Type10Message;
import app.chat.Type120Message;
import app.chat.Type130Message;
import app.chat.Type140Message;
import app.chat.Type150Message;
import app.chat.Type160Message;
import app.chat.Type170Message;
import app.chat.Type20Message;
import app.chat.Type210Message;
import app.chat.Type220Message;
import app.chat.Type230Message;
import app.chat.Type30Message;
import app.chat.Type40Message;
import app.chat.Type50Message;
import app.chat.Type60Message;
import app.chat.Type70Message;
import app.chat.Type80Message;
import app.chat.Type90Message;
import app.conversation.Conversation;
import app.chat.messages.BaseMessageAdapter;
import app.chat.messages.ChatViewBase;
import app.chat.messages.CsatController;
import app.chat.messages.LoadingIndicatorFactory;
import app.chat.messages.TypingIndicatorFactory;
import app.chat.messages.ViewHolderFactory;
import core.CsatUi;
import app.util.ErrorReporter;
import com.helpshift.R;
import com.helpshift.common.exception.c_2;
import com.helpshift.support.widget.CSATView;
import conversation.ConversationController;
import conversation.PreissueRetryTask;
import solver.EnumMappings;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

public class ConversationAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements
        BaseMessageAdapter.MessageActionListener,
        CsatController.CsatCallback,
        LoadingIndicatorFactory.LoadingListener {

    /**
     * Messages shown between the header and the typing row; adapter positions into it are offset
     * by the header count.
     */
    public List<ChatMessage> items;
    /**
     * Receives message actions; every action method below casts it to ChatController and does
     * nothing when it is null.
     */
    public ChatViewBase listener;
    /**
     * Supplies the header, footer and typing helpers and the per-view-type message adapters used
     * by create and bind.
     */
    public ViewHolderFactory viewHolderFactory;
    // 1 means no footer is shown
    public int footerState;
    /**
     * True while the typing row is shown; change it through setTyping so the list is notified of
     * the inserted or removed row.
     */
    public boolean typing = false;
    /**
     * When true, the typing bubble is indented by the avatar size on bind.
     */
    public boolean showAvatar;

    // 1 means no loading header is shown
    public int headerState = 1;

    public ConversationAdapter(Context context, List<ChatMessage> items,
                               boolean showAvatar, ChatViewBase listener) {
        // Starts with no footer, so a new list has no footer row until footerState changes.
        this.footerState = 1;
        this.viewHolderFactory = new ViewHolderFactory(context);
        this.items = items;
        this.showAvatar = showAvatar;
        this.listener = listener;
    }

    // View types: 180 loading header, 100 footer, 110 typing indicator, the rest are messages
    @Override
    public int getItemViewType(int position) {
        // Rows that match no case return -1, for example a message of a class not listed here, or
        // a trailing position with neither typing nor footer.
        int viewType = -1;
        if (position < getHeaderCount()) {
            return 180;
        } else if (position < getHeaderCount() + getItemsCount()) {
            ChatMessage item = getItem(position);
            // Hidden messages get one of two view types depending on whether they come from an
            // admin, and this is checked before any class test, so a hidden message never uses its
            // own class's view.
            if (item.hidden) {
                if (item.fromAdmin) {
                    viewType = 190;
                } else {
                    viewType = 200;
                }
            } else if (item instanceof Type150Message) {
                viewType = 150;
            } else if (item instanceof Type140Message) {
                viewType = 140;
            } else if (item instanceof Type220Message) {
                viewType = 220;
            } else if (item instanceof Type230Message) {
                viewType = 230;
            } else if (item instanceof Type20Message) {
                viewType = 20;
            } else if (item instanceof Type10Message) {
                viewType = 10;
            } else if (item instanceof Type30Message) {
                viewType = 30;
            } else if (item instanceof Type210Message) {
                viewType = 210;
            } else if (item instanceof Type40Message) {
                viewType = 40;
            } else if (item instanceof Type50Message) {
                viewType = 50;
            } else if (item instanceof Type70Message) {
                viewType = 70;
            } else if (item instanceof Type90Message) {
                viewType = 90;
            } else if (item instanceof Type60Message) {
                viewType = 60;
            } else if (item instanceof Type80Message) {
                viewType = 80;
            } else if (item instanceof Type120Message) {
                viewType = 120;
            } else if (item instanceof Type130Message) {
                viewType = 130;
            } else if (item instanceof Type160Message) {
                viewType = 160;
            } else if (item instanceof Type170Message) {
                viewType = 170;
            }
        } else {
            // offset counts rows past the messages. Example: headerState not 1, 3 items, typing on
            // and footerState 2 give 6 rows: 0 header, 1-3 messages, 4 typing (offset 0), 5 footer
            // (offset 1). With typing off, the footer moves to position 4 at offset 0.
            int offset = position - (getHeaderCount() + getItemsCount());
            boolean hasFooter = footerState != 1;
            if (offset == 0) {
                if (typing) {
                    viewType = 110;
                } else if (hasFooter) {
                    viewType = 100;
                }
            } else if (offset == 1 && hasFooter) {
                viewType = 100;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // Dispatch uses the holder's own view type, which is the value getItemViewType gave when
        // the holder was created.
        int viewType = viewHolder.getItemViewType();
        if (viewType == 180) {
            LoadingIndicatorFactory.LoadingViewHolder loadingViewHolder = (LoadingIndicatorFactory.LoadingViewHolder) viewHolder;
            int headerState = this.headerState;
            boolean visible;
            boolean progress;
            boolean errorLabel;
            // The header state is turned into a case index by EnumMappings. The first case hides
            // the whole header, the second shows the spinner, the third the error label, and any
            // other index shows the container alone.
            switch (EnumMappings.ordinalToIndex(headerState)) {
                case 0: {
                    visible = false;
                    progress = false;
                    errorLabel = false;
                    break;
                }
                case 1: {
                    visible = true;
                    progress = true;
                    errorLabel = false;
                    break;
                }
                case 2: {
                    visible = true;
                    progress = false;
                    errorLabel = true;
                    break;
                }
                default: {
                    visible = true;
                    progress = false;
                    errorLabel = false;
                    break;
                }
            }
            // Each view is set VISIBLE or GONE on every bind, so a recycled holder never keeps an
            // earlier header state.
            int visibility = visible ? View.VISIBLE : View.GONE;
            loadingViewHolder.container.setVisibility(visibility);
            int progressVisibility = progress ? View.VISIBLE : View.GONE;
            loadingViewHolder.spinner.setVisibility(progressVisibility);
            int errorVisibility = errorLabel ? View.VISIBLE : View.GONE;
            loadingViewHolder.errorLabel.setVisibility(errorVisibility);

        } else if (viewType == 100) {
            CsatController csatController = viewHolderFactory.csatController;
            CsatController.CsatCallbackWrapper csatHolder = (CsatController.CsatCallbackWrapper) viewHolder;
            int footerState = this.footerState;
            Resources resources = csatController.context.getResources();
            // The conversation-end text is the default, used by the cases that show text without
            // choosing their own string.
            String text = resources.getString(R.string.hs__conversation_end_msg);
            boolean visible;
            boolean text1;
            boolean reload;
            boolean csat;
            boolean archive;
            boolean startNew;
            // Each case sets flags for the footer text, the reload button, the rating view and the
            // archival or new-conversation line. Case 0 hides the container, and unmatched indexes
            // show only the conversation-end text.
            switch (EnumMappings.ordinalToIndex(footerState)) {
                case 0: {
                    visible = false;
                    text1 = false;
                    reload = false;
                    csat = false;
                    archive = false;
                    startNew = false;
                    break;
                }
                case 1: {
                    text = resources.getString(R.string.hs__confirmation_footer_msg);
                    visible = true;
                    text1 = true;
                    reload = false;
                    csat = false;
                    archive = false;
                    startNew = false;
                    break;
                }
                case 2: {
                    visible = true;
                    text1 = true;
                    reload = true;
                    csat = false;
                    archive = false;
                    startNew = false;
                    break;
                }
                case 3: {
                    text = resources.getString(R.string.hs__confirmation_footer_msg);
                    visible = true;
                    text1 = true;
                    reload = true;
                    csat = true;
                    archive = false;
                    startNew = false;
                    break;
                }
                case 4: {
                    visible = true;
                    text1 = false;
                    reload = true;
                    csat = false;
                    archive = true;
                    startNew = false;
                    break;
                }
                case 5: {
                    visible = true;
                    text1 = false;
                    reload = true;
                    csat = false;
                    archive = false;
                    startNew = true;
                    break;
                }
                case 6: {
                    text = resources.getString(R.string.hs__conversation_rejected_status);
                    visible = true;
                    text1 = true;
                    reload = true;
                    csat = false;
                    archive = false;
                    startNew = false;
                    break;
                }
                case 7: {
                    visible = true;
                    text1 = false;
                    reload = true;
                    csat = false;
                    archive = false;
                    startNew = false;
                    break;
                }
                default: {
                    visible = true;
                    text1 = true;
                    reload = false;
                    csat = false;
                    archive = false;
                    startNew = false;
                    break;
                }
            }
            if (visible) {
                csatHolder.container.setVisibility(View.VISIBLE);
                if (text1) {
                    csatHolder.footerText.setText(text);
                    csatHolder.footerText.setVisibility(View.VISIBLE);
                } else {
                    csatHolder.footerText.setVisibility(View.GONE);
                }
                if (reload) {
                    csatHolder.reloadButton.setVisibility(View.VISIBLE);
                    // Taps on the reload link go to the holder itself, which acts as the click
                    // listener.
                    csatHolder.reloadLink.setOnClickListener(csatHolder);
                } else {
                    csatHolder.reloadButton.setVisibility(View.GONE);
                    csatHolder.reloadButton.setOnClickListener(null);
                }
                if (csat) {
                    csatHolder.csatView.setVisibility(View.VISIBLE);
                    csatHolder.csatView.setCSATListener(csatHolder);
                } else {
                    // Before the rating view is hidden, any dialog it is showing is dismissed so
                    // that it does not stay on screen over a hidden view.
                    CSATView csatView = csatHolder.csatView;
                    Dialog dialog = csatView.a;
                    if (dialog != null && dialog.isShowing()) {
                        csatView.a.dismiss();
                    }
                    csatHolder.csatView.setVisibility(View.GONE);
                    csatHolder.csatView.setCSATListener(null);
                }
                // archive is checked before startNew, though no case sets both.
                if (archive) {
                    csatHolder.archivalText.setVisibility(View.VISIBLE);
                    csatHolder.archivalText.setText( R.string.hs__issue_archival_message);
                } else if (startNew) {
                    csatHolder.archivalText.setVisibility(View.VISIBLE);
                    csatHolder.archivalText.setText(R.string.hs__new_conversation_footer_generic_reason);
                } else {
                    csatHolder.archivalText.setVisibility(View.GONE);
                }
            } else {
                // With the container gone, the inner views keep whatever state an earlier bind
                // gave them.
                csatHolder.container.setVisibility(View.GONE);
            }
        } else if (viewType == 110) {
            TypingIndicatorFactory typingFactory = viewHolderFactory.typingFactory;
            TypingIndicatorFactory.TypingViewHolder typingViewHolder = (TypingIndicatorFactory.TypingViewHolder) viewHolder;
            boolean showAvatar = this.showAvatar;
            // Only the left margin is changed, to the avatar size; the other margins are kept.
            // With showAvatar false, the margin is not touched.
            if (showAvatar) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) typingViewHolder.typingContainer.getLayoutParams();
                Resources resources = typingFactory.context.getResources();
                int dimension = (int) resources.getDimension(R.dimen.hs__author_avatar_size);
                layoutParams.setMargins(dimension, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            }
        } else {
            // Message rows go to the adapter the factory holds for this view type, which binds the
            // holder to the message at this adapter position.
            ChatMessage item = getItem(position);
            BaseMessageAdapter adapter = viewHolderFactory.adapterFor(viewType);
            adapter.bindViewHolder(viewHolder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 180) {
            LoadingIndicatorFactory loadingFactory = viewHolderFactory.loadingFactory;
            // The factory holds one loading helper, so header callbacks are routed to whichever
            // adapter last created a header row.
            loadingFactory.listener = this;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View parentChild = inflater.inflate(R.layout.hs__history_loading_view_layout, parent, false);
            return loadingFactory.new LoadingViewHolder(parentChild);
        } if (viewType == 100) {
            CsatController csatController = viewHolderFactory.csatController;
            // Likewise, the factory's single CSAT controller sends its footer callbacks to this
            // adapter.
            csatController.callback = this;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View parentChild = inflater.inflate(R.layout.hs__messages_list_footer, parent, false);
            return csatController.new CsatCallbackWrapper(parentChild);
        } else if (viewType == 110) {
            TypingIndicatorFactory typingFactory = viewHolderFactory.typingFactory;
            LayoutInflater inflater = LayoutInflater.from(typingFactory.context);
            View parentChild = inflater.inflate(R.layout.hs__msg_agent_typing, parent, false);
            View childById = parentChild.findViewById(R.id.agent_typing_container);
            com.helpshift.util.r_2.d(typingFactory.context, childById.getBackground(), R.attr.hs__chatBubbleAdminBackgroundColor);
            return typingFactory.new TypingViewHolder(parentChild);
        }
        // For message types, this adapter becomes the per-type adapter's action listener before
        // that adapter creates the holder.
        BaseMessageAdapter adapter = viewHolderFactory.adapterFor(viewType);
        adapter.listener = this;
        return adapter.createViewHolder(parent);
    }

    public final int getHeaderCount() {
        // headerState 1 means no header, so the count is only ever 0 or 1.
        return this.headerState == 1 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: no header, 5 messages, typing off and footerState 3 give 0 + 5 + 0 + 1 = 6
        // rows.
        return getHeaderCount() + getItemsCount() + (typing ? 1 : 0) + (footerState != 1 ? 1 : 0);
    }

    public int getItemsCount() {
        return items.size();
    }

    public final ChatMessage getItem(int position) {
        // Converts an adapter position to a list index. With a header, position 1 maps to items
        // index 0; a position outside the message range makes the list throw.
        int itemPosition = position - getHeaderCount();
        return items.get(itemPosition);
    }

    /**
     * Reports the no-app error against the chat fragment's root view, reached through the
     * controller's conversation UI cast to ChatFragment.
     */
    public void onAttachmentOpenFailed() {
        if (listener != null) {
            ChatController controller = (ChatController) listener;
            ConversationController conversationController = controller.conversationController;
            CsatUi ui = conversationController.ui;
            ChatFragment navigator = (ChatFragment) ui;
            View container = navigator.rootView;
            ErrorReporter.report(c_2.NO_APPS_FOR_OPENING_ATTACHMENT, container);
        }
    }

    /**
     * Records a link tap for analytics. The URL, its scheme and any ids of the message's
     * conversation are sent as event 25 on the conversation's event bus.
     */
    public void openLink(String url, ChatMessage message) {
        if (listener != null) {
            ChatController controller = (ChatController) listener;
            ConversationController conversationController = controller.conversationController;
            String scheme = null;
            try {
                // URI.create throws on malformed input; the catch leaves scheme null.
                URI uri = URI.create(url);
                if (uri != null) {
                    scheme = uri.getScheme();
                }
            } catch (Exception e) {
                // a malformed link has no scheme
            }
            Conversation conversation = null;
            Long conversationId = message.conversationId;
            // A linear scan finds the conversation whose localId equals the message's
            // conversationId. If none matches, only the scheme and URL are sent.
            for (Conversation row : conversationController.conversationManager.getAll()) {
                if (row.localId.equals(conversationId)) {
                    conversation = row;
                    break;
                }
            }
            if (!h_2.k(scheme)) {
                HashMap data = new HashMap<>();
                if (conversation != null) {
                    String preissueId = conversation.preissueId;
                    if (!h_2.k(preissueId)) {
                        data.put("preissue_id", preissueId);
                    }
                    String issueId = conversation.issueId;
                    if (!h_2.k(issueId)) {
                        data.put("issue_id", issueId);
                    }
                    String acid = conversation.acid;
                    if (h_2.n(acid)) {
                        data.put("acid", acid);
                    }
                }
                // p and u are put in after the conversation ids, whether or not a conversation was
                // found.
                data.put("p", scheme);
                data.put("u", url);
                EventBus bus = conversationController.eventBus;
                bus.analytics.track(25, data);
            }
        }
    }

    /**
     * Adds one Copy item to the menu. Its click is handled by a CopyTextMenuListener holding the
     * chat fragment and this content.
     */
    public void onCreateContextMenu(ContextMenu menu, String content) {
        if (listener != null) {
            ChatController controller = (ChatController) listener;
            if (!h_2.k(content)) {
                int resourceId = R.string.hs__copy;
                MenuItem menuItem = menu.add(0, 0, 0, resourceId);
                CopyTextMenuListener listener = new CopyTextMenuListener(controller.navigator, content);
                menuItem.setOnMenuItemClickListener(listener);
            }
        }
    }

    /**
     * Retries a message: the item at this adapter position (getItem subtracts the header) is
     * wrapped in a PreissueRetryTask, submitted to the conversation bus's executor and executed.
     */
    public void resendMessage(int position) {
        if (listener != null) {
            ChatMessage item = getItem(position);
            ChatController controller = (ChatController) listener;
            ConversationController conversationController = controller.conversationController;
            EventBus bus = conversationController.eventBus;
            PreissueRetryTask task = new PreissueRetryTask(conversationController, item);
            bus.executor.submit(task).execute();
        }
    }

    public void setTyping(boolean who) {
        // Only a real change notifies the list, so repeated calls with the same value do nothing.
        if (typing != who) {
            typing = who;
            if (who) {
                // The typing row sits right after the messages; with a header and 4 messages it is
                // position 5. Inserting or removing it there shifts the footer by one.
                int size = getHeaderCount() + items.size();
                notifyItemRangeInserted(size, 1);
            } else {
                int size = getHeaderCount() + items.size();
                notifyItemRangeRemoved(size, 1);
            }
        }
    }
}
