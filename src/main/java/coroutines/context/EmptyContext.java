/*
 * Provides a stateless, serializable CoroutineContext to start from when building contexts, shared
 * through one instance.
 */
package coroutines.context;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * CoroutineContext with no elements. Lookup gives null, removal and fold change nothing, and plus returns
 * the other context.
 */
public final class EmptyContext implements CoroutineContext, Serializable
{
    /**
     * The shared instance; the class adds no fields, so every instance behaves the same.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key)
    {
        // Each method checks its argument through Intrinsics first, so a null throws even though
        // the argument is otherwise ignored.
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key)
    {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public int hashCode()
    {
        // Every instance hashes to 0, and equals stays the identity check inherited from Object.
        return 0;
    }

    @Override
    public Object fold(Object initial, Function2 operation)
    {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // The operation is never invoked, so folding over this context gives back initial
        // unchanged.
        return initial;
    }

    @Override
    public String toString()
    {
        return "EmptyCoroutineContext";
    }

    @Override
    public CoroutineContext plus(CoroutineContext context)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }
}
