/*
 * Builds the helpers behind the conversation list's rows once per list: the footer, typing and
 * loading factories, plus one message adapter per view type. All of them share the given context.
 * The list calls adapterFor with a row's view type and gets whichever adapter was put under that
 * number.
 */
package app.chat.messages;

import android.content.Context;
import android.util.SparseArray;

/**
 * The message adapter of each view type of the conversation list (app.chat.ui.ConversationAdapter
 * gives a message's type by its class), and the factories of the list's fixed rows.
 */
public class ViewHolderFactory {
    public final CsatController csatController;
    public final TypingIndicatorFactory typingFactory;
    public final LoadingIndicatorFactory loadingFactory;
    /**
     * A SparseArray holds int keys without boxing them; get returns null for a key that was never
     * put.
     */
    private final SparseArray<BaseMessageAdapter> adapters = new SparseArray<>();

    public ViewHolderFactory(Context context) {
        csatController = new CsatController(context);
        typingFactory = new TypingIndicatorFactory(context);
        loadingFactory = new LoadingIndicatorFactory();
        // The order of these puts does not matter. Each key is put once; a second put under the
        // same key would replace the first.
        adapters.put(10, new UserTextMessageAdapter(context));
        adapters.put(20, new AdminTextMessageAdapter(context));
        adapters.put(30, new AttachmentAdapter(context));
        adapters.put(40, new AdminImageMessageAdapter(context));
        adapters.put(50, new UserAttachmentMessageAdapter(context));
        adapters.put(60, new ScreenshotStatusAdapter(context));
        adapters.put(140, new AdminSuggestionsAdapter(context));
        adapters.put(160, new SelectableOptionsAdapter(context));
        adapters.put(220, new AdminActionCardAdapter(context));
        adapters.put(230, new SmartIntentUserAdapter(context));
        adapters.put(90, new SystemMessageAdapter(context));
        adapters.put(70, new ConversationDividerAdapter(context));
        adapters.put(80, new PublishIdAdapter(context));
        adapters.put(120, new RedactedStatusAdapter(context));
        adapters.put(130, new SystemMessageAdapter2(context));
        adapters.put(190, new AdminTextAdapter(context));
        adapters.put(200, new UserTextSentAdapter(context));
    }

    /**
     * Only the seventeen keys put in the constructor resolve; any other view type yields null.
     */
    public BaseMessageAdapter adapterFor(int viewType) {
        return adapters.get(viewType);
    }
}
