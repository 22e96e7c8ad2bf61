/*
 * Starts a coroutine from a suspending lambda with a receiver. The coroutine is created
 * unintercepted, wrapped by the context's interceptor, and resumed; completion receives its
 * outcome.
 */
package coroutines.context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContinuationsKt
{
    public static final void startCoroutine(final Function2 block, final Object receiver, final Continuation completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Continuation wrapped = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
        // Resuming with Unit starts execution; creating the coroutine alone runs none of the
        // block.
        wrapped.resumeWith(Unit.INSTANCE);
    }
}
