/*
 * Builds new insertion-ordered sets from a source set plus extra elements, leaving the source
 * untouched. Both methods size a LinkedHashSet through hashCapacity, copy the source first and add
 * the extras after it.
 */
package app.collections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import y.ActivityUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetsKt {
    public static final <T> Set<T> plusAll(Set<? extends T> source, Iterable<? extends T> elements) {
        int size;
        Intrinsics.checkNotNullParameter(source, "$this$plus");
        Intrinsics.checkNotNullParameter(elements, "elements");
        Intrinsics.checkNotNullParameter(elements, "$this$collectionSizeOrNull");
        if (elements instanceof Collection) {
            // With a collection, the sum is an upper bound on the result size, and duplicates only
            // make it larger than needed.
            size = source.size() + ((Collection) elements).size();
        } else {
            // size of elements is unknown, so guess twice the current size
            size = source.size() * 2;
        }
        Set<T> linkedHashSet = new LinkedHashSet<>(ActivityUtils.hashCapacity(size));
        linkedHashSet.addAll(source);
        // Elements already in the set are skipped and keep their earlier position, so {a, b} plus
        // [b, c] gives {a, b, c}.
        CollectionsKt.addAll(linkedHashSet, elements);
        return linkedHashSet;
    }

    public static final <T> Set<T> plusElement(Set<? extends T> source, T element) {
        Intrinsics.checkNotNullParameter(source, "$this$plus");
        Set<T> linkedHashSet = new LinkedHashSet<>(ActivityUtils.hashCapacity(source.size() + 1));
        linkedHashSet.addAll(source);
        // If element is already present, the result is an equal copy of source in the same order.
        linkedHashSet.add(element);
        return linkedHashSet;
    }
}
