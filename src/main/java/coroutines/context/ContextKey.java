/*
 * Key for a context element subtype that is tied to a base key. Chains of such keys collapse to
 * the topmost base key, so isSubKey accepts either this key or that root. tryCast returns whatever
 * safeCast gives for an element, cast to Element.
 */
package coroutines.context;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextKey implements CoroutineContext.Key
{
    public final Function1 safeCast;
    public final CoroutineContext.Key topKey;

    public ContextKey(CoroutineContext.Key baseKey, Function1 safeCast)
    {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Key C built on B, where B is built on a plain key A: B.topKey is A, so C.topKey is also
        // A rather than B.
        topKey = baseKey instanceof ContextKey ? ( (ContextKey) baseKey ).topKey : baseKey;
    }

    public final boolean isSubKey(CoroutineContext.Key key)
    {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || topKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element)
    {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) safeCast.invoke(element);
    }
}
