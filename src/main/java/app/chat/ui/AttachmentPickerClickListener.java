/*
 * Handles a tap on the attach button by working out which attachment categories the configured
 * MIME types allow, then offering them to the user. Allowed types are folded into at most three
 * category codes. A single category goes straight to the picker's listener; otherwise a choice
 * list appears, as an anchored popup on tablets and as an expanded bottom sheet elsewhere. Before
 * any of this, a pending attachment is cleared and the controller's picker state is marked as
 * showing.
 */
package app.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.helpshift.R;

import app.ui.AttachmentPickerPopup;
import display.ColorUtils;
import conversation.ConversationController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AttachmentPickerClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public AttachmentPickerClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ChatView chatView = fragment.chatView;
        if (chatView != null) {
            ChatFragment screen = (ChatFragment) chatView;
            screen.pendingAttachment = null;
            screen.controller.attachmentPickerState.setShowing(true);
            ChatFragment chatFragment = screen;
            ConversationController controller = screen.controller;
            // 1 = image, 2 = video, 3 = any other file
            HashSet<Integer> types = new HashSet<>();
            List<String> mimeTypes = controller.attachmentConfig.getAllowedMimeTypes();
            if (mimeTypes != null && !mimeTypes.contains("*/*")) {
                Iterator<String> iterator = mimeTypes.iterator();
                while (iterator.hasNext()) {
                    String mimeType = iterator.next();
                    if (mimeType.startsWith("image/")) {
                        types.add(1);
                    } else if (mimeType.startsWith("video/")) {
                        types.add(2);
                    } else {
                        types.add(3);
                    }
                    // Once all three categories are present, later entries cannot add anything, so
                    // the scan stops early.
                    if (types.size() == 3) {
                        break;
                    }
                }
            } else {
                types.add(1);
                types.add(2);
                types.add(3);
            }
            ArrayList<Integer> typeList = new ArrayList<>(types);
            AttachmentPickerPopup picker = new AttachmentPickerPopup(chatFragment.context);
            // The popup is stored on the fragment and given its listener before branching, so the
            // single-category path below can read picker.listener.
            chatFragment.attachmentPicker = picker;
            picker.listener = new AttachmentTypeListener(chatFragment);
            ImageButton anchor = chatFragment.attachButton;
            // With one category there is nothing to choose. For example, ["image/png",
            // "image/jpeg"] yields {1}, and onTypeSelected(1) runs without any popup.
            if (typeList.size() == 1) {
                AttachmentPickerPopup.AttachmentPickerListener listener = picker.listener;
                if (listener != null) {
                    int type = typeList.get(0);
                    listener.onTypeSelected(type);
                }
            } else if (ColorUtils.isTablet(picker.context)) {
                picker.popupWindow = new ListPopupWindow(picker.context);
                picker.popupWindow.setAnchorView(anchor);
                // Offsets are in pixels and shift the popup right of and below the attach button.
                picker.popupWindow.setHorizontalOffset(20);
                picker.popupWindow.setVerticalOffset(10);
                picker.popupWindow.setAdapter(picker.buildAdapter(typeList));
                picker.popupWindow.setWidth((int) picker.context.getResources().getDimension(R.dimen.hs__file_option_picker_pop_up_width));
                // The picker itself receives row clicks in both the popup and the bottom-sheet
                // list.
                picker.popupWindow.setOnItemClickListener(picker);
                picker.popupWindow.show();
            } else {
                View sheetView = LayoutInflater.from(picker.context).inflate(R.layout.hs__attachment_picker_bottom_sheet, null);
                ListView pickerList = (ListView) sheetView.findViewById(R.id.picker_list);
                pickerList.setAdapter(picker.buildAdapter(typeList));
                pickerList.setOnItemClickListener(picker);
                picker.bottomSheet = new BottomSheetDialog(picker.context, 0);
                picker.bottomSheet.setContentView(sheetView);
                FrameLayout bottomSheet = (FrameLayout) picker.bottomSheet.findViewById(R.id.design_bottom_sheet);
                picker.bottomSheet.show();
                // The sheet is set to expanded after show so the list opens fully rather than at
                // the peek height; the null check covers a dialog without that container.
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }
}
