/*
 * Checks the package's own coroutine-context classes against Kotlin's CoroutineContext contract
 * and starts a coroutine through them. An empty context folds to its initial value, removes and
 * finds nothing, and yields the added element from plus. A single element finds and folds only
 * itself and turns into EmptyCoroutineContext when its own key is removed. startCoroutine runs a
 * block and hands its result to the completion continuation.
 */
package coroutines.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import org.junit.Test;

public class CoroutineContextTest {
    /**
     * An anonymous key object, so it equals only itself; the fresh anonymous key in the last check
     * of the first test never matches it.
     */
    static final CoroutineContext.Key<Name> NAME = new CoroutineContext.Key<Name>() {
    };

    static final class Name extends ContextElement {
        final String value;

        Name(String value) {
            // Passing NAME up makes the element answer get and minusKey for that key.
            super(NAME);
            this.value = value;
        }
    }

    @Test
    public void emptyAndSingleElementContextsFoldAndRemoveKeys() {
        EmptyContext empty = EmptyContext.INSTANCE;
        assertEquals("start", empty.fold("start", (acc, element) -> acc + "!"));
        assertSame(empty, empty.minusKey(NAME));
        assertNull(empty.get(NAME));
        Name name = new Name("worker");
        assertSame(name, empty.plus(name));

        assertSame(name, name.get(NAME));
        assertEquals("start worker", name.fold("start", (acc, element) -> acc + " " + ((Name) element).value));
        assertSame(EmptyCoroutineContext.INSTANCE, name.minusKey(NAME));
        // Removing a key the element does not hold returns the element unchanged.
        assertSame(name, name.minusKey(new CoroutineContext.Key<Name>() {
        }));
    }

    @Test
    public void startCoroutineRunsTheBlockAndHandsOnItsResult() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        // The block ignores its continuation and returns a plain value, so the completion is
        // expected to receive it at once and exactly once.
        Function2<Object, Object, Object> block = (receiver, continuation) -> "ran with " + receiver;
        ContinuationsKt.startCoroutine(block, "receiver", completion);
        assertEquals(1, results.size());
        // Checked with contains, so it passes whether the value arrives bare or wrapped in a
        // result object.
        assertTrue(results.get(0).toString().contains("ran with receiver"));
    }
}
