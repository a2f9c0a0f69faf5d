/*
 * Adds 80dp of bottom space under the adapter's last item while the ChatFragment's footer view is
 * visible. All other items keep their offsets.
 */
package app.chat.ui;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LastItemPaddingDecoration extends RecyclerView.ItemDecoration {

    public final ChatFragment host;

    public LastItemPaddingDecoration(ChatFragment host) {
        this.host = host;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position. It gets no
        // offset instead of being compared against the item count.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        boolean isFooterVisible = host.footerView.getVisibility() == View.VISIBLE;
        if (isFooterVisible && position == adapter.getItemCount() - 1) {
            // Converts 80dp to pixels for the current display and truncates the result; for
            // example, a density of 2.75 gives 220.0, which becomes 220 px. The left, top and
            // right values already in outRect are kept.
            int extraPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 80, parent.getContext().getResources().getDisplayMetrics());
            outRect.set(outRect.left, outRect.top, outRect.right, extraPadding);
        }
    }
}
