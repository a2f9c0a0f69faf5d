package conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.conversation.Conversation;
import app.data.ComponentProvider;
import intenttree.IntentNode;
import platform.EventBus;
import renderers.SmartIntentRenderer;
import smartintents.ExpandedState;
import smartintents.LeafIntent;
import smartintents.OptionsState;
import smartintents.RootIntent;
import smartintents.SearchIntent;
import smartintents.SearchResultsState;
import smartintents.SearchState;
import smartintents.SmartIntent;
import smartintents.SmartIntentState;
import support.SupportServer;

/**
 * The smart-intent picker's view-model: the intents that the support server offers the conversation
 * (root intents, each with its leaf intents), the states that the picker went through (the last
 * one shows), the search over the leaf intents, and the pick, which goes as the user's
 * SmartIntentMessage with the root's and the leaf's labels.
 */
public class SmartIntentController {
    public final Conversation conversation;
    public final ComponentProvider dataModule;
    public final EventBus domain;
    public final SmartIntentRenderer renderer;
    public final StateStack stateStack = new StateStack();
    private final String title;
    private final String hint;
    private final List<IntentNode> roots = new ArrayList<>();
    private String query;

    public SmartIntentController(ConversationController controller, SupportServer.SmartIntents offered) {
        this.conversation = controller.conversation;
        this.dataModule = controller.conversationService.platform;
        this.domain = controller.eventBus;
        this.renderer = controller;
        this.title = offered.title;
        this.hint = offered.hint;
        for (Map.Entry<String, List<String>> entry : offered.intents.entrySet()) {
            IntentNode root = new IntentNode(String.valueOf(roots.size()), entry.getKey(), null);
            for (String leaf : entry.getValue()) {
                root.children.add(new IntentNode(root.intentId + "." + root.children.size(), leaf, root));
            }
            roots.add(root);
        }
    }

    /** The picker's states, the one shown last. */
    public static class StateStack extends ArrayList<SmartIntentState> {
        public SmartIntentState currentState() {
            return isEmpty() ? null : get(size() - 1);
        }

        public void removeStateType(Class<? extends SmartIntentState> type) {
            removeIf(type::isInstance);
        }

        /** The list of intents that the states above it search or expand. */
        public OptionsState currentOptions() {
            for (int i = size() - 1; i >= 0; i--) {
                if (get(i) instanceof OptionsState) {
                    return (OptionsState) get(i);
                }
            }
            return null;
        }
    }

    /** The picker starts again from the root intents. */
    public void showRootIntents() {
        List<SmartIntent> intents = new ArrayList<>();
        for (IntentNode root : roots) {
            intents.add(new RootIntent(root.intentId, root.label));
        }
        stateStack.clear();
        render(new OptionsState(title, hint, intents));
    }

    /** Lists the leaf intents of the root intent, under its label. */
    public void showRootIntent(String id) {
        IntentNode root = findIntentNode(id);
        List<SmartIntent> intents = new ArrayList<>();
        for (IntentNode leaf : root.children) {
            intents.add(new LeafIntent(leaf.intentId, leaf.label));
        }
        render(new OptionsState(root.label, hint, intents));
    }

    public IntentNode findIntentNode(String id) {
        for (IntentNode root : roots) {
            if (root.intentId.equals(id)) {
                return root;
            }
            for (IntentNode leaf : root.children) {
                if (leaf.intentId.equals(id)) {
                    return leaf;
                }
            }
        }
        return null;
    }

    /** The expanded picker searches the list that it shows, unless an intent was picked already. */
    public void onBottomSheetExpanded() {
        SmartIntentState state = stateStack.currentState();
        if (state != null && !(state instanceof ExpandedState || state instanceof SearchState)) {
            render(new ExpandedState());
        }
    }

    /**
     * Lists the leaf intents whose root's and own labels hold each word of the query (in any case); an empty query
     * ends the search.
     */
    public void search(String text) {
        stateStack.removeStateType(SearchState.class);
        String[] terms = text.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (terms[0].isEmpty()) {
            render(stateStack.currentState());
            return;
        }
        query = text.trim();
        List<IntentNode> found = new ArrayList<>();
        for (IntentNode root : roots) {
            for (IntentNode leaf : root.children) {
                String labels = (root.label + " " + leaf.label).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String term : terms) {
                    all &= labels.contains(term);
                }
                if (all) {
                    found.add(leaf);
                }
            }
        }
        List<String> ids = new ArrayList<>();
        for (IntentNode leaf : found) {
            ids.add(leaf.intentId);
        }
        List<SmartIntent> results = new ArrayList<>();
        for (IntentNode leaf : found) {
            results.add(new SearchIntent(leaf.intentId, leaf.label, leaf.parent.label, query, ids));
        }
        render(new SearchResultsState(query, results));
    }

    private void render(SmartIntentState state) {
        if (state != null && stateStack.currentState() != state) {
            stateStack.add(state);
        }
        ((ConversationController) renderer).renderState(state);
    }

    public void clearIntentState() {
        stateStack.clear();
    }

    /** The last search's data for analytics: the conversation and the query. */
    public Map<String, Object> buildEventData() {
        Map<String, Object> data = new HashMap<>();
        data.put("acid", conversation.acid);
        data.put("sq", query);
        return data;
    }

    /**
     * Sends the picked leaf intent as the user's message: its root's and its label, and as its text the query that
     * found it, or else its label. The ids of the other results (metadata) stay here.
     */
    public void submitIntent(String id, String searchQuery, Object metadata) {
        IntentNode leaf = findIntentNode(id);
        List<String> items = Arrays.asList(leaf.parent.label, leaf.label);
        EventBus.executor.submit(new CreateMessageTask((ConversationController) renderer, searchQuery != null ? searchQuery : leaf.label, items)).execute();
    }
}
