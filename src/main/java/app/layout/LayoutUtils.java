/*
 * Static helpers for text Layout measurement, short object summaries, null-tolerant comparison,
 * converting a protobuf Timestamp to a Date, trimming lists, naming status codes and a global
 * flag. The methods share no state except the enabled flag, which only setEnabled writes.
 */
package app.layout;

import android.text.Layout;

import com.google.protobuf.Timestamp;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LayoutUtils {
    /**
     * Set through setEnabled; no method in this class reads it.
     */
    public static boolean enabled;

    // Checks every line except the last one; true as soon as one does not end with a space.
    public static final boolean hasLineWithoutTrailingSpace(Layout layout) {
        // The range stops one before the last line, so a layout with zero or one lines checks
        // nothing and returns false.
        Iterable<Integer> lines = RangesKt.until(0, layout.getLineCount() - 1);
        boolean z = lines instanceof Collection;
        if (z && ((Collection) lines).isEmpty()) {
            return false;
        }
        Iterator<Integer> it = lines.iterator();
        boolean endsWithSpace;
        do {
            if (!it.hasNext()) {
                return false;
            }
            // getLineEnd is exclusive, so subtracting one gives the line's last character. For
            // lines "ab ", "cd" and a last line, the second check finds 'd' and the method returns
            // true.
            endsWithSpace = layout.getText().charAt(layout.getLineEnd(((IntIterator) it).nextInt()) - 1) == ' ';
        } while (endsWithSpace);
        return true;
    }

    public static final float maxLineWidth(Layout layout) {
        IntRange lines = RangesKt.until(0, layout.getLineCount());
        // Capacity is the range's size when it is a collection, otherwise 10.
        ArrayList<Float> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lines, 10));
        Iterator<Integer> it = lines.iterator();
        while (it.hasNext()) {
            arrayList.add(Float.valueOf(layout.getLineWidth(((IntIterator) it).nextInt())));
        }
        Iterator<Float> it2 = arrayList.iterator();
        Float max;
        if (!it2.hasNext()) {
            max = null;
        } else {
            float value = it2.next().floatValue();
            while (it2.hasNext()) {
                // For widths 10.5, 42 and 30 the running maximum ends at 42.
                value = Math.max(value, it2.next().floatValue());
            }
            max = value;
        }
        // With no lines, max stays null and the result is 0.
        return max != null ? max.floatValue() : 0.0f;
    }

    // Appends the short class name and identity hash of obj, or "null".
    public static void appendSummary(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
            return;
        }
        String simpleName = obj.getClass().getSimpleName();
        // An empty simple name falls back to the full class name, keeping only the text after the
        // last character 46 when that character is found past index 0.
        if (simpleName.length() <= 0) {
            simpleName = obj.getClass().getName();
            int lastIndexOf = simpleName.lastIndexOf(46);
            if (lastIndexOf > 0) {
                simpleName = simpleName.substring(lastIndexOf + 1);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        // The identity hash stays the same for the object even when hashCode is overridden.
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }

    /**
     * Orders null before any value and treats the same reference, including two nulls, as equal:
     * compareNullable(null, 5) gives -1 and compareNullable(5, null) gives 1.
     */
    public static final <T extends Comparable<?>> int compareNullable(T t, T t2) {
        if (t == t2) {
            return 0;
        }
        if (t == null) {
            return -1;
        }
        if (t2 == null) {
            return 1;
        }
        return ((Comparable) t).compareTo(t2);
    }

    public static final Date epochDate(Timestamp timestamp) {
        // Keeps whole milliseconds only, so nanos are truncated: 2 seconds and 1,500,000 nanos
        // give 2001 ms. The long seconds value keeps the multiply from overflowing an int.
        return new Date(timestamp.getSeconds() * 1000 + timestamp.getNanos() / 1000000);
    }

    public static final <T> ArrayList<T> dropLast(ArrayList<T> arrayList, int i) {
        Intrinsics.checkNotNull(arrayList, "$this$dropLast");
        Intrinsics.checkNotNullParameter(arrayList, "$this$dropLast");
        boolean z = i >= 0;
        if (!z) {
            throw new IllegalArgumentException("Requested element count " + i + " is less than zero.");
        }
        // Clamped at zero, so dropping 7 from 5 elements gives an empty list, while dropping 2
        // keeps the first 3.
        int size = arrayList.size() - i;
        if (size < 0) {
            size = 0;
        }
        List<T> taken = CollectionsKt.take(arrayList, size);
        ArrayList<T> arrayList2 = taken instanceof ArrayList ? (ArrayList<T>) taken : null;
        // A result that is not an ArrayList is copied into one so the declared return type holds.
        return arrayList2 != null ? arrayList2 : new ArrayList<>(taken);
    }

    public static String statusCodeName(int i) {
        switch (i) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 1:
            case 9:
            case 11:
            case 12:
            default:
                // Codes 1, 9, 11 and 12 share this fallback with every unlisted value.
                return "unknown status code: " + i;
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
            case 21:
                return "RECONNECTION_TIMED_OUT_DURING_UPDATE";
            case 22:
                return "RECONNECTION_TIMED_OUT";
        }
    }

    public static final <T> Iterator<T> arrayIterator(T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return ArrayIteratorKt.iterator(array);
    }

    public static void setEnabled(boolean enabled) {
        LayoutUtils.enabled = enabled;
    }
}
