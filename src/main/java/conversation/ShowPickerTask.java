/*
 * Shows the option picker for an options message inside the chat screen, or refreshes it when a
 * sheet already exists. The adapter receives every search result from the controller's searcher.
 * The message's options data supplies the title, the search flag and the selection. On the first
 * show, the task builds a BottomSheet from the picker and wrapper layouts and binds the headers,
 * buttons, list and search field onto the ChatFragment's fields. It then wires their listeners and
 * the state callback, and finally attaches the sheet either to the anchor view or straight into
 * the window.
 */
package conversation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;
import com.helpshift.util.r_2;

import java.util.List;

import adapter.PickerAdapter;
import bottomsheet.AttachRunnable;
import bottomsheet.BehaviorCallback;
import bottomsheet.BottomSheet;
import app.chat.OptionsMessage;
import core.CsatUi;
import display.ColorUtils;
import options.OptionsData;
import tasks.BaseStore;
import app.chat.ui.ChatFragment;
import ui.BackClickListener;
import app.chat.ui.BottomSheetStateCallback;
import app.chat.ui.ClearInputClickListener;
import ui.CollapseClickListener;
import ui.PickerClickListener;
import app.chat.ui.SearchTextWatcher;
import app.chat.ui.SheetExpandClickListener;
import app.chat.ui.ShowSearchClickListener;
import app.chat.ui.SubmitEditorActionListener;

public class ShowPickerTask extends BaseStore {

    public final ConversationController controller;
    public final OptionsMessage sheet;

    public ShowPickerTask(ConversationController controller, OptionsMessage sheet) {
        super(1);
        this.controller = controller;
        this.sheet = sheet;
    }

    @Override
    public void execute() {
        ConversationController current = controller;
        CsatUi ui = current.ui;
        // The results are computed before the branch, though only the first-show path hands them
        // to an adapter.
        List<ResultPair> options = current.searcher.searchAll();
        OptionsData data = sheet.optionsData;
        String title = data.title;
        boolean search = data.searchEnabled;
        String selection = data.selection;
        // Assumes the controller's UI is a ChatFragment. Any other CsatUi fails with
        // ClassCastException here.
        ChatFragment picker = (ChatFragment) ui;
        if (picker.bottomSheet != null) {
            // The picker is already showing, only its state needs updating
            picker.applyInputState(search, selection);
        } else {
            boolean largeScreen = ColorUtils.isTablet(picker.messagesList.getContext());
            // On a tablet the sheet gets a width ratio of 0.8; on other screens it gets the full
            // 1.0.
            float widthRatio = largeScreen ? 0.8F : 1.0F;
            Window window = picker.requireActivity().getWindow();
            int pickerLayout = R.layout.hs__picker_layout;
            View anchor = picker.rootView;
            // The window is checked here, before the placeholder is added to it through
            // addContentView.
            if (window == null) {
                throw new IllegalArgumentException("Bottomsheet layout window can not be null");
            }
            Context context = anchor.getContext();
            // An empty View is added to the window with the window's own attributes and passed to
            // BottomSheet as its placeholder.
            View placeholder = new View(context);
            window.addContentView(placeholder, window.getAttributes());
            LayoutInflater inflater = LayoutInflater.from(window.getContext());
            // The view is inflated with no parent, so the layout_* attributes on the root tag are
            // not turned into layout params.
            View pickerView = inflater.inflate(pickerLayout, null);
            // The wrapper must be a CoordinatorLayout, and its hs__bottom_sheet frame becomes the
            // sheet's container.
            ViewGroup wrapper = (CoordinatorLayout) inflater.inflate(R.layout.hs__bottomsheet_wrapper, null);
            FrameLayout sheetContainer = (FrameLayout) wrapper.findViewById(R.id.hs__bottom_sheet);
            // Storing the new sheet in picker.bottomSheet is what sends later executions to the
            // update branch. The sheet's behavior is kept in picker.behavior.
            picker.behavior = (picker.bottomSheet = new BottomSheet(pickerView, window, anchor, placeholder, true,
                    widthRatio, wrapper, sheetContainer)).getBehavior();
            View content = picker.bottomSheet.contentView;
            picker.collapsedShadow = content.findViewById(R.id.hs__picker_collapsed_shadow);
            picker.expandedShadow = content.findViewById(R.id.hs__picker_expanded_shadow);
            RecyclerView optionsList = picker.optionsList = (RecyclerView) content.findViewById(R.id.hs__optionsList);
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the list is not
            // reversed.
            optionsList.setLayoutManager(new LinearLayoutManager(content.getContext(), 1, false));
            picker.searchButton = (ImageView) content.findViewById(R.id.hs__picker_action_search);
            picker.clearButton = (ImageView) content.findViewById(R.id.hs__picker_action_clear);
            picker.collapseButton = (ImageView) content.findViewById(R.id.hs__picker_action_collapse);
            picker.backButton = (ImageView) content.findViewById(R.id.hs__picker_action_back);
            picker.searchInput = (EditText) content.findViewById(R.id.hs__picker_header_search);
            picker.expandedHeaderText = (TextView) content.findViewById(R.id.hs__expanded_picker_header_text);
            picker.expandedHeader = content.findViewById(R.id.hs__picker_expanded_header);
            picker.collapsedHeader = content.findViewById(R.id.hs__picker_collapsed_header);
            picker.collapsedHeaderText = (TextView) content.findViewById(R.id.hs__collapsed_picker_header_text);
            picker.pickerEmptyView = content.findViewById(R.id.hs__empty_picker_view);
            picker.expandButton = (ImageView) content.findViewById(R.id.hs__picker_action_expand);
            picker.searchHeader = content.findViewById(R.id.hs__picker_search_header);
            picker.footerView = content.findViewById(R.id.hs__picker_footer);
            picker.showSkipOption(sheet.input);
            picker.expandedHeaderText.setText(title);
            picker.collapsedHeaderText.setText(title);
            // The voice-over text is formatted with the title. The same string describes both the
            // collapsed header and its label.
            String description = picker.messagesList.getResources()
                    .getString(R.string.hs__picker_options_expand_header_voice_over, title);
            picker.collapsedHeader.setContentDescription(description);
            picker.collapsedHeaderText.setContentDescription(description);
            Context pickerContext = picker.context;
            Drawable searchIcon = picker.searchButton.getDrawable();
            // The four icons in the expanded header share one color attribute. The expand button,
            // which sits in the collapsed header, uses the collapsed color attribute.
            int expandedIconColor = R.attr.hs__expandedPickerIconColor;
            r_2.d(pickerContext, searchIcon, expandedIconColor);
            r_2.d(picker.context, picker.backButton.getDrawable(), expandedIconColor);
            r_2.d(picker.context, picker.collapseButton.getDrawable(), expandedIconColor);
            r_2.d(picker.context, picker.clearButton.getDrawable(), expandedIconColor);
            r_2.d(picker.context, picker.expandButton.getDrawable(), R.attr.hs__collapsedPickerIconColor);
            // The peek height starts from 142, the same figure that the messages list's bottom
            // padding is derived from.
            picker.behavior.setPeekHeight((int) r_2.a(picker.context, 142.0F));
            PickerClickListener clickListener = picker.clickListener;
            // The adapter gets all search results and the fragment's existing click listener, so
            // option taps are routed back to the fragment.
            PickerAdapter adapter = picker.pickerAdapter = new PickerAdapter(options, clickListener);
            picker.optionsList.setAdapter(adapter);
            r_2.f(picker.collapsedShadow, ContextCompat.getColor(picker.context, R.color.hs__color_40000000), 0,
                    GradientDrawable.Orientation.BOTTOM_TOP);
            picker.updateHeaderVisibility();
            // This is the same applyInputState call the update branch makes, with the same search
            // flag and selection. First show and refresh therefore end in the same input state.
            picker.applyInputState(search, selection);
            picker.updateListVisibility();
            // Bottom padding in dp reserved for the collapsed sheet
            int padding = 142 - (!picker.tallPeek ? 14 : 0);
            // Example: with tallPeek false the padding is 142 - 14 = 128, or 124 on a tablet. With
            // tallPeek true it is 142, or 138 on a tablet.
            int adjustedPadding = largeScreen ? padding - 4 : padding;
            picker.applyBottomPadding(picker.messagesList, adjustedPadding);
            // Listeners are added only when the sheet is created. The update branch reuses them,
            // so repeated executions do not stack extra watchers.
            picker.searchInput.addTextChangedListener(new SearchTextWatcher(picker));
            picker.searchInput.setOnEditorActionListener(new SubmitEditorActionListener(picker));
            picker.searchButton.setOnClickListener(new ShowSearchClickListener(picker));
            picker.backButton.setOnClickListener(new BackClickListener(picker));
            picker.clearButton.setOnClickListener(new ClearInputClickListener(picker));
            picker.collapseButton.setOnClickListener(new CollapseClickListener(picker));
            picker.collapsedHeader.setOnClickListener(new SheetExpandClickListener(picker));
            BottomSheet sheetView = picker.bottomSheet;
            BottomSheetStateCallback stateCallback = new BottomSheetStateCallback(picker);
            // The state callback goes into the sheet's own callbacks list. This is separate from
            // the single callback that the behavior receives further down.
            sheetView.callbacks.add(stateCallback);
            picker.applySheetState();
            BottomSheet shown = picker.bottomSheet;
            // The content view is placed in its container only after every field, listener and
            // callback above has been set.
            shown.container.addView(shown.contentView);
            BottomSheetBehavior behavior = shown.getBehavior();
            BehaviorCallback behaviorCallback = new BehaviorCallback(shown);
            // This sheet's callback becomes the behavior's only one.
            behavior.setBottomSheetCallback(behaviorCallback);
            View anchorView = shown.anchorView;
            if (anchorView != null) {
                // Attach right away once the anchor has been laid out, else after its layout pass
                if (ViewCompat.isLaidOut(anchorView)) {
                    shown.attachToAnchor();
                } else {
                    shown.anchorView.post(new AttachRunnable(shown));
                }
            } else {
                // Without an anchor, the sheet's root view is added straight to the window to fill
                // it. -1 is ViewGroup.LayoutParams.MATCH_PARENT.
                Window sheetWindow = shown.window;
                View rootView = shown.rootView;
                // The content view's own params object is changed in place and reused for the root
                // view.
                ViewGroup.LayoutParams layoutParams = shown.contentView.getLayoutParams();
                layoutParams.height = -1;
                layoutParams.width = -1;
                sheetWindow.addContentView(rootView, layoutParams);
            }
        }
    }
}
