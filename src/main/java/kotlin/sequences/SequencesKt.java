package kotlin.sequences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SequencesKt extends SequencesKt___SequencesKt {
    /**
     * Stops at the first element that passes the filter. A null result means no match or a null
     * match.
     */
    public static Object firstOrNull(FilteringSequence sequence) {
        FilteringSequence$iterator$1 iterator = new FilteringSequence$iterator$1(sequence);
        return !iterator.hasNext() ? null : iterator.next();
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        Intrinsics.checkNotNullParameter(nextFunction, "nextFunction");
        // A null seed gives an empty sequence. Otherwise the seed comes first, and nextFunction
        // runs until it returns null.
        return seed == null ? EmptySequence.INSTANCE
                : new GeneratorSequence<>(new SequencesKt__SequencesKt$generateSequence$2(seed), nextFunction);
    }

    public static FilteringSequence mapNotNull(Sequence sequence, Function1 transform) {
        Intrinsics.checkNotNullParameter(transform, "transform");
        // transform runs lazily as the sequence is iterated, and null results are dropped.
        TransformingSequence transformed = new TransformingSequence<>(sequence, transform);
        SequencesKt___SequencesKt$filterNotNull$1 predicate = SequencesKt___SequencesKt$filterNotNull$1.INSTANCE;
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        return new FilteringSequence<>(transformed, predicate);
    }

    public static List toList(Sequence sequence) {
        ArrayList list = new ArrayList<>();
        List result = list;
        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            list.add(element);
        }
        int size = list.size();
        // Empty gives the shared EmptyList and one element gives an immutable singletonList. Only
        // two or more elements return the mutable ArrayList.
        if (size != 0) {
            if (size == 1) {
                result = Collections.singletonList(list.get(0));
                Intrinsics.checkNotNullExpressionValue(result, "singletonList(element)");
            }
        } else {
            result = EmptyList.INSTANCE;
        }
        return result;
    }
}
