/*
 * Base for coroutine context elements that carry their own key. Each context operation delegates
 * to the default implementations of CoroutineContext.Element, so an element behaves as a context
 * holding only itself: get matches just its own key, and fold applies the operation to this
 * element once. Subclasses only supply the key.
 */
package coroutines.context;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextElement implements CoroutineContext.Element
{
    public final CoroutineContext.Key key;

    public ContextElement(CoroutineContext.Key key)
    {
        // A null key throws at construction instead of failing later on lookup.
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key)
    {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key)
    {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key getKey()
    {
        return key;
    }

    @Override
    public Object fold(Object initial, Function2 operation)
    {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context)
    {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
