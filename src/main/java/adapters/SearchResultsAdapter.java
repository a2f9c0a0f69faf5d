/*
 * Lists FAQ search results followed by one footer row. Positions below the FAQ count are results,
 * and the last position is the footer. Each result row shows its FAQ's title and carries the FAQ's
 * id as its view tag. The shared item listener can read that tag to tell which FAQ was tapped, and
 * the footer calls the show-all listener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.Faq;

import java.util.List;

/**
 * Rows of FAQ search results, each tagged with its FAQ's publish id, and a last row that shows all
 * results.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.Row> {
    public final List<Faq> faqs;
    public final View.OnClickListener onItemClickListener;
    public final View.OnClickListener onShowAllClickListener;

    public SearchResultsAdapter(List<Faq> faqs, View.OnClickListener onItemClickListener, View.OnClickListener onShowAllClickListener) {
        // The list is kept as given, not copied, and may be null.
        this.faqs = faqs;
        this.onItemClickListener = onItemClickListener;
        this.onShowAllClickListener = onShowAllClickListener;
    }

    private int faqCount() {
        return faqs == null ? 0 : faqs.size();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty or null list still shows it. With 3 FAQs there
        // are 4 rows: positions 0 to 2 are results and position 3 is the footer.
        return faqCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < faqCount() ? 0 : 1;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.hs__search_result_row : R.layout.hs__search_result_footer;
        return new Row(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        if (position < faqCount()) {
            Faq faq = faqs.get(position);
            row.text.setText(faq.title);
            row.itemView.setTag(faq.g);
            row.itemView.setOnClickListener(onItemClickListener);
        } else {
            // The footer only gets its listener; its text comes from its layout.
            row.itemView.setOnClickListener(onShowAllClickListener);
        }
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView text;

        Row(View view) {
            super(view);
            // Both the result and footer layouts are cast to TextView here, so each needs a
            // TextView root.
            text = (TextView) view;
        }
    }
}
