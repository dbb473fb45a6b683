package kotlin.collections;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SetsKt extends SetsKt__SetsKt {
    public static LinkedHashSet plus(Set set, Set elements) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        Integer elementsSize = elements.size();
        int capacity;
        if (elementsSize != null) {
            int size = elementsSize.intValue();
            // Capacity assumes no overlap, so 3 + 4 sizes for 7 before mapCapacity scales it.
            capacity = set.size() + size;
        } else {
            capacity = set.size() * 2;
        }
        int mapCapacity = MapsKt.mapCapacity(capacity);
        LinkedHashSet result = new LinkedHashSet<>(mapCapacity);
        // The receiver's elements go first and keep their order; duplicates from elements are kept
        // once.
        result.addAll(set);
        CollectionsKt.addAll(elements, result);
        return result;
    }
}
