package coroutines.context;

import functions.BinaryFunction;
import runtime.Checks;

import java.io.Serializable;

/**
 * Context with no elements. Lookup gives null, removal and fold change nothing, and plus returns
 * the other context.
 */
public final class EmptyContext implements Context, Serializable
{
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Context minusKey(Context.Key key)
    {
        // Null arguments are rejected even though they are not otherwise used.
        Checks.parameterNotNull(key, "key");
        return this;
    }

    @Override
    public Context.Element get(Context.Key key)
    {
        Checks.parameterNotNull(key, "key");
        return null;
    }

    /**
     * Constant hash; equality stays identity-based.
     */
    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public Object fold(Object initial, BinaryFunction operation)
    {
        Checks.parameterNotNull(operation, "operation");
        return initial;
    }

    @Override
    public String toString()
    {
        return "EmptyCoroutineContext";
    }

    @Override
    public Context plus(Context context)
    {
        Checks.parameterNotNull(context, "context");
        return context;
    }
}
