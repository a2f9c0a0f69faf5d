/*
 * Task that runs the owner's three filters over the session's option list, merges their matches in
 * filter order without duplicates, and posts one of two tasks to the owner's sdk. With no matches
 * it posts ShowEmptyStateTask; otherwise it posts UpdateListTask with one ResultPair of highlights
 * per matched option.
 */
package conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.chat.options.SelectableOptions;
import tasks.BaseStore;

public class ComputeSuggestionsTask extends BaseStore {

    public final MessageSearcher owner;
    public final List items;

    public ComputeSuggestionsTask(MessageSearcher owner, List items) {
        super(1);
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void execute() {
        // Filter order sets result order: PrefixFilter matches come first, then WordStartFilter,
        // then NonBoundaryFilter.
        List<MessageSearcher.Filter> filters = new ArrayList<MessageSearcher.Filter>(Arrays.asList(
                owner.new PrefixFilter(),
                owner.new WordStartFilter(),
                owner.new NonBoundaryFilter()
        ));

        List<SelectableOptions.OptionItem> itemList = owner.session.input.options;

        // A LinkedHashSet keeps an option found by several filters only once, at the position of
        // its first match.
        Set<SelectableOptions.OptionItem> results = new LinkedHashSet<>();
        for (MessageSearcher.Filter filter : filters) {
            results.addAll(filter.filter(itemList, items));
        }

        ArrayList<SelectableOptions.OptionItem> list = new ArrayList<>(results);

        // When no filter matches anything, the task posts only ShowEmptyStateTask and returns, so
        // no list update is posted.
        if (list.size() == 0) {
            owner.sdk.post(new ShowEmptyStateTask(owner));
            return;
        }

        // compute highlights
        ArrayList<ResultPair> pairs = new ArrayList<>();
        for (SelectableOptions.OptionItem item : list) {
            // matchHighlights builds one ResultPair per option, so pairs keeps the same order as
            // list.
            pairs.add(owner.matchHighlights(item, items));
        }

        owner.sdk.post(new UpdateListTask(owner, pairs));
    }
}
