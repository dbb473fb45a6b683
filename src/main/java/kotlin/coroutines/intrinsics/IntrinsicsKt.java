package kotlin.coroutines.intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class IntrinsicsKt extends IntrinsicsKt__IntrinsicsKt {
    /**
     * Builds the coroutine without an interceptor, and nothing runs until it is resumed.
     */
    public static Continuation createCoroutineUnintercepted(Continuation receiver, Continuation completion,
            Function2 block) {
        Continuation coroutine;
        // A compiled suspend lambda builds its own state machine via create; any other Function2
        // is wrapped.
        if (block instanceof BaseContinuationImpl) {
            coroutine = ((BaseContinuationImpl) block).create(receiver, completion);
        } else {
            CoroutineContext context = completion.getContext();
            // With EmptyCoroutineContext the wrapper stores no context; otherwise the completion's
            // context is passed in.
            coroutine = context == EmptyCoroutineContext.INSTANCE
                    ? new IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$3(receiver,
                    completion, block)
                    : new IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$4(completion,
                    context, block, receiver);
        }
        return coroutine;
    }

    /**
     * Only a ContinuationImpl can be intercepted. Other continuations, or a null result from
     * intercepted(), return the argument unchanged.
     */
    public static Continuation intercepted(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        ContinuationImpl continuationImpl;
        if (continuation instanceof ContinuationImpl) {
            continuationImpl = (ContinuationImpl) continuation;
        } else {
            continuationImpl = null;
        }
        if (continuationImpl != null) {
            Continuation<Object> interceptedContinuation = continuationImpl.intercepted();
            if (interceptedContinuation != null) {
                continuation = interceptedContinuation;
            }
        }
        return continuation;
    }
}
