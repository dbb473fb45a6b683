package kotlin.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ArraysKt extends ArraysKt___ArraysKt {
    public static List asList(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // Arrays.asList gives a fixed-size list backed by the array, so writes show through both
        // ways and add or remove throw UnsupportedOperationException.
        List list = Arrays.asList(array);
        Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        return list;
    }

    // Bits in mask mark which of destinationOffset, startIndex and endIndex take their defaults.
    public static void copyInto$default(Object[] source, Object[] destination, int destinationOffset, int startIndex,
            int endIndex, int mask) {
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        // The copy length is end - startIndex; for example, startIndex 2 with a 5-element source
        // copies 3 elements.
        int end = (mask & 8) != 0 ? source.length : endIndex;
        Intrinsics.checkNotNullParameter(source, "<this>");
        System.arraycopy(source, startIndex, destination, destinationOffset, end - startIndex);
    }

    public static int indexOf(Object[] array, Object element) {
        int index = 0;
        // A null element is matched by identity, so equals is never called with null.
        if (element == null) {
            int length = array.length;
            for (; index < length; index++) {
                if (array[index] == null) {
                    return index;
                }
            }
        } else {
            int length = array.length;
            for (; index < length; index++) {
                if (Intrinsics.areEqual(element, array[index])) {
                    return index;
                }
            }
        }
        // Also returned for an empty array.
        return -1;
    }

    public static List toList(Object[] array) {
        int length = array.length;
        List list;
        // Empty gives the shared EmptyList and one element gives an immutable singletonList. Only
        // two or more elements give a mutable ArrayList copy.
        if (length != 0) {
            if (length != 1) {
                list = new ArrayList<>(new ArrayAsCollection(array));
            } else {
                list = Collections.singletonList(array[0]);
                Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
            }
        } else {
            list = EmptyList.INSTANCE;
        }
        return list;
    }
}
