package bottomsheet;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet laid over a screen's view (the anchor) in the window, not in a dialog, so the
 * screen stays usable above it. rootView is the coordinator that holds the sheet's container,
 * whose behavior reports to every callback in callbacks.
 */
public class BottomSheet {
    public final View contentView;
    public final Window window;
    public final View anchorView;
    public final View placeholder;
    public final float widthRatio;
    public final View rootView;
    public final FrameLayout container;
    public final List<BottomSheetBehavior.BottomSheetCallback> callbacks = new ArrayList<>();

    public BottomSheet(View contentView, Window window, View anchorView, View placeholder, boolean draggable,
                       float widthRatio, ViewGroup rootView, FrameLayout container) {
        this.contentView = contentView;
        this.window = window;
        this.anchorView = anchorView;
        this.placeholder = placeholder;
        this.widthRatio = widthRatio;
        this.rootView = rootView;
        this.container = container;
        getBehavior().setDraggable(draggable);
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return BottomSheetBehavior.from(container);
    }

    /** Lays the sheet over the anchor: as high as it and as wide as widthRatio of it, centred. */
    public void attachToAnchor() {
        int[] anchorAt = new int[2];
        int[] contentAt = new int[2];
        anchorView.getLocationInWindow(anchorAt);
        View content = window.findViewById(android.R.id.content);
        content.getLocationInWindow(contentAt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (anchorView.getWidth() * widthRatio), anchorView.getHeight());
        params.leftMargin = anchorAt[0] - contentAt[0] + (int) (anchorView.getWidth() * (1 - widthRatio) / 2);
        params.topMargin = anchorAt[1] - contentAt[1];
        window.addContentView(rootView, params);
    }

    /** Takes the sheet and its placeholder out of the window. */
    public void dismiss() {
        for (View view : new View[]{rootView, placeholder}) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
