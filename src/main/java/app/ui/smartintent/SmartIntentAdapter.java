package app.ui.smartintent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.m_2;
import com.helpshift.util.r_2;

import java.util.List;

import smartintents.SearchIntent;
import smartintents.SmartIntent;
import solver.EnumMappings;

/**
 * Adapter class for rendering picker bottom sheet view.
 * {@link RecyclerView}
 */
public class SmartIntentAdapter extends RecyclerView.Adapter {
    /**
     * The list is used as given; showOptions clears and refills it in place and then notifies.
     */
    public List<SmartIntent> intents;
    public ItemClickListener itemClickListener;

    /**
     * Interface to add custom implementation to click listener of list items.
     */
    public interface ItemClickListener {
    }

    /**
     * Constructor to initialize adapter with list of data and click listener.
     *
     * @param intents           list of data
     * @param itemClickListener custom implementation for item click.
     */
    public SmartIntentAdapter(List<SmartIntent> intents, ItemClickListener itemClickListener) {
        this.intents = intents;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return intents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the intent type's index and must be 0, 1 or 2, or onCreateViewHolder
        // throws.
        return EnumMappings.ordinalToIndex(intents.get(position).getType());
    }

    /**
     * Binds {@link SmartIntentViewHolder} with data.
     *
     * @param holder   {@link SmartIntentViewHolder}
     * @param position position of item in list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SmartIntentViewHolder) holder).bind(intents.get(position), itemClickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        SmartIntentViewHolder holder;
        // 0 makes a root item, 1 a leaf item, 2 a search item; any other index throws
        // IllegalStateException.
        if (viewType == 0) {
            holder = new RootIntentViewHolder(layoutInflater.inflate(R.layout.hs__list_item_smart_intent, parent, false));
        } else if (viewType == 1) {
            holder = new SmartIntentViewHolder(layoutInflater.inflate(R.layout.hs__list_item_leaf_intent, parent, false));
        } else if (viewType == 2) {
            holder = new SearchIntentViewHolder(layoutInflater.inflate(R.layout.hs__list_item_search_intent, parent, false));
        } else {
            throw new IllegalStateException("Unknown smart intent type : " + viewType);
        }
        return holder;
    }

    /**
     * ViewHolder class to bind a leaf list item; base of the other view holders.
     */
    public class SmartIntentViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public SmartIntentViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.hs__smart_intent_text_View);
        }

        /**
         * Binds data item with list item.
         *
         * @param intent item data
         */
        public void bind(final SmartIntent intent, final ItemClickListener itemClickListener) {
            textView.setText(intent.label);
            // A new click action is set on every bind, so a recycled view always acts on its
            // current intent.
            itemView.setOnClickListener(new ItemClickAction(this, itemClickListener, intent));
            itemView.setContentDescription(intent.label);
        }
    }

    /**
     * ViewHolder class to bind a root list item.
     */
    public class RootIntentViewHolder extends SmartIntentViewHolder {
        public ImageView iconView;

        public RootIntentViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.hs__smart_intent_next_icon_view);
        }

        @Override
        public void bind(SmartIntent intent, final ItemClickListener itemClickListener) {
            // Repeats the base bind instead of calling super, then overwrites the content
            // description with the voice-over text.
            textView.setText(intent.label);
            itemView.setOnClickListener(new ItemClickAction(this, itemClickListener, intent));
            itemView.setContentDescription(intent.label);
            r_2.d(iconView.getContext(), iconView.getDrawable(), android.R.attr.textColorPrimary);
            // The next icon is mirrored around Y when m_2.b holds for the item view.
            if (m_2.b(itemView)) {
                iconView.setRotationY(180f);
            }
            String voiceOverText = itemView.getContext().getString(R.string.hs__si_root_intent_list_item_voice_over, intent.label);
            itemView.setContentDescription(voiceOverText);
        }
    }

    /**
     * ViewHolder class to bind a search list item.
     */
    public class SearchIntentViewHolder extends SmartIntentViewHolder {
        public TextView titleView;

        public SearchIntentViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.hs__smart_intent_title_text_View);
        }

        @Override
        public void bind(SmartIntent intent, final ItemClickListener itemClickListener) {
            textView.setText(intent.label);
            itemView.setOnClickListener(new ItemClickAction(this, itemClickListener, intent));
            itemView.setContentDescription(intent.label);
            // The cast relies on view type 2 holding only SearchIntent items.
            SearchIntent smartIntent = (SearchIntent) intent;
            titleView.setText(smartIntent.title);
            // Spoken text is title then label: title "Billing" with label "Refund" reads "Billing
            // Refund".
            String contentDescription = smartIntent.title + " " + smartIntent.label;
            itemView.setContentDescription(contentDescription);
        }
    }

}
