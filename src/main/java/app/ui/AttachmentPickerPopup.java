/*
 * Builds and handles the list of attachment choices, where type codes 1, 2 and 3 map to photo,
 * video and document rows. buildAdapter turns a list of codes into a SimpleAdapter whose rows bind
 * a title string and an icon. onItemClick closes whichever popup is showing, reads the tapped
 * row's title back and reports the matching code to the listener. The popup window, bottom sheet
 * and listener fields are read here but not assigned by this class.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.helpshift.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Attachment type picker, shown either as a bottom sheet or as a list popup.
public class AttachmentPickerPopup implements AdapterView.OnItemClickListener {

    public ListPopupWindow popupWindow;
    public Context context;
    public AttachmentPickerListener listener;
    public BottomSheetDialog bottomSheet;


    public AttachmentPickerPopup(Context context) {
        this.context = context;
    }

    /**
     * Either popup may be null or hidden; each is dismissed only if it exists and is showing, so
     * calling this when nothing is shown does nothing.
     */
    public void dismissPopups() {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sorts the caller's list in place, so rows always come out photo, video, documents whatever
     * the input order. Codes other than 1, 2 or 3 give no row, so [3, 1, 7] yields two rows, photo
     * then documents. Duplicate codes give duplicate rows.
     */
    public final ListAdapter buildAdapter(List<Integer> areaTypes) {
        List<Map<String, ?>> data = new ArrayList<>();

        Collections.sort(areaTypes);
        for(Integer type : areaTypes) {
            if (type == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", context.getString(R.string.hs__photo));
                map.put("icon", R.drawable.hs__image_picker_icon);
                data.add(map);
            } else if(type == 2) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", context.getString(R.string.hs__video));
                map.put("icon", R.drawable.hs__video_picker_icon);
                data.add(map);
            } else if(type == 3) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", context.getString(R.string.hs__documents));
                map.put("icon", R.drawable.hs__document_picker_icon);
                data.add(map);
            }
        }

        // The key array and view-id array are paired by position: the title text goes to
        // R.id.title and the icon resource id goes to R.id.icon.
        return new SimpleAdapter(
                context,
                data,
                R.layout.hs__attachment_picker_list_item,
                new String[]{"title", "icon"},
                new int[]{R.id.title, R.id.icon}
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Popups are dismissed before the listener check, so a tap closes the picker even when no
        // listener is set.
        dismissPopups();
        if(this.listener != null) {
            // The picked type comes from the row's displayed title, matched against the same
            // strings used in buildAdapter. Position is ignored, and a title matching none gives
            // no callback.
            String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
            if (context.getString(R.string.hs__photo).equals(title)) {
                listener.onTypeSelected(1);
            } else if (context.getString(R.string.hs__video).equals(title)) {
                listener.onTypeSelected(2);
            } else if (context.getString(R.string.hs__documents).equals(title)) {
                listener.onTypeSelected(3);
            }
        }
    }

    /**
     * Receives the chosen code: 1 for photo, 2 for video, 3 for documents, the same codes
     * buildAdapter accepts.
     */
    public interface AttachmentPickerListener {
        void onTypeSelected(int type);
    }
}
