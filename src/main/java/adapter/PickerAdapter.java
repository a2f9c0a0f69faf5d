/*
 * Shows picker options in a RecyclerView, one TextView row per ResultPair, with the option's
 * matched ranges in bold. onBindViewHolder builds a spannable text from the option text and its
 * spans. Tapping a row hands that row's option to the click listener.
 */
package adapter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import java.util.ArrayList;
import java.util.List;

import conversation.IntPair;
import conversation.ResultPair;
import ui.PickerClickListener;

/** The options picker's rows: each option's text, with the parts that match the search in bold; a tap picks it. */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.Holder> {
    public final List<ResultPair> items;
    public final PickerClickListener clickListener;

    public PickerAdapter(List<ResultPair> items, PickerClickListener clickListener) {
        // The list is copied, so later changes to the caller's list do not shift rows behind the
        // adapter's back.
        this.items = new ArrayList<>(items);
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__picker_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ResultPair pair = items.get(position);
        SpannableString text = new SpannableString(pair.option.text);
        // A null span list leaves the option text plain.
        if (pair.items != null) {
            for (IntPair span : pair.items) {
                // Each IntPair is taken as a start and a length: first 2 and second 3 bolds
                // characters 2 to 4.
                text.setSpan(new StyleSpan(Typeface.BOLD), span.first, span.first + span.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.text.setText(text);
        // The listener is set on every bind because holders are recycled, so a tap always picks
        // the option now bound.
        holder.text.setOnClickListener(v -> clickListener.onOptionPicked(pair.option));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
