package coroutines.context;

import functions.BinaryFunction;
import runtime.Checks;

/**
 * A context entry that acts as its own one-element context. Every operation goes to the shared
 * defaults, keyed by the key fixed here.
 */
public abstract class ContextElement implements Context.Element
{
    public final Context.Key key;

    public ContextElement(Context.Key key)
    {
        // Key must be non-null; getKey and every lookup depend on it.
        Checks.parameterNotNull(key, "key");
        this.key = key;
    }

    @Override
    public Context minusKey(Context.Key key)
    {
        return Context.Element.Defaults.minusKey(this, key);
    }

    @Override
    public Context.Element get(Context.Key key)
    {
        return Context.Element.Defaults.get(this, key);
    }

    @Override
    public Context.Key getKey()
    {
        return key;
    }

    @Override
    public Object fold(Object initial, BinaryFunction operation)
    {
        return Context.Element.Defaults.fold(this, initial, operation);
    }

    @Override
    public Context plus(Context context)
    {
        return Context.Element.Defaults.plus(this, context);
    }
}
