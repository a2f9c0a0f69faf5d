package app.collections;

import c0.b_2;
import app.collections.h_2;
import r4.i_2;
import y.ActivityUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetsKt extends b_2 {
    /**
     * New insertion-ordered set: source elements come first, then the new ones. Duplicates keep
     * their first position.
     */
    public static final <T> Set<T> plusAll(Set<? extends T> source, Iterable<? extends T> elements) {
        int size;
        i_2.j(source, "$this$plus");
        i_2.j(elements, "elements");
        i_2.j(elements, "$this$collectionSizeOrNull");
        if (elements instanceof Collection) {
            // The size hint is the sum of both sizes, e.g. 3 and 4 give 7, even when some elements
            // repeat.
            size = source.size() + ((Collection) elements).size();
        } else {
            // size of elements is unknown, so guess twice the current size
            size = source.size() * 2;
        }
        Set<T> linkedHashSet = new LinkedHashSet<>(ActivityUtils.hashCapacity(size));
        linkedHashSet.addAll(source);
        h_2.f0(linkedHashSet, elements);
        return linkedHashSet;
    }

    public static final <T> Set<T> plusElement(Set<? extends T> source, T element) {
        i_2.j(source, "$this$plus");
        // One more than the source size. If the element is already present, the result has the
        // same contents as the source.
        Set<T> linkedHashSet = new LinkedHashSet<>(ActivityUtils.hashCapacity(source.size() + 1));
        linkedHashSet.addAll(source);
        linkedHashSet.add(element);
        return linkedHashSet;
    }
}
