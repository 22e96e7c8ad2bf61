package coroutines.context;

import functions.UnaryFunction;
import runtime.Checks;

public abstract class ContextKey implements Context.Key
{
    public final UnaryFunction safeCast;
    public final Context.Key topKey;

    public ContextKey(Context.Key baseKey, UnaryFunction safeCast)
    {
        Checks.parameterNotNull(baseKey, "baseKey");
        Checks.parameterNotNull(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Chains collapse to the root, so topKey is never a ContextKey, however deeply keys are
        // nested.
        topKey = baseKey instanceof ContextKey ? ( (ContextKey) baseKey ).topKey : baseKey;
    }

    public final boolean isSubKey(Context.Key key)
    {
        Checks.parameterNotNull(key, "key");
        // Matches this key or the shared root, compared by identity only.
        return key == this || topKey == key;
    }

    public final Context.Element tryCast(Context.Element element)
    {
        Checks.parameterNotNull(element, "element");
        // safeCast must return an Element or null, or this cast throws.
        return (Context.Element) safeCast.invoke(element);
    }
}
