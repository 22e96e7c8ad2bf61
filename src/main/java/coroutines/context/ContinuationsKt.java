package coroutines.context;

import core.Outcome;
import core.VoidValue;
import functions.BinaryFunction;
import launch.CoroutineStarter;
import runtime.Checks;

public abstract class ContinuationsKt
{
    public static final void startCoroutine(final BinaryFunction block, final Object receiver, final Continuation completion) {
        Checks.parameterNotNull(block, "<this>");
        Checks.parameterNotNull(completion, "completion");
        // Builds the coroutine for block and receiver and adds interception before it first runs.
        Continuation wrapped = CoroutineStarter.intercepted(CoroutineStarter.create(block, receiver, completion));
        Outcome.Companion companion = Outcome.COMPANION;
        // Resuming with the void value starts the body.
        wrapped.resumeWith(Outcome.of(VoidValue.INSTANCE));
    }
}
