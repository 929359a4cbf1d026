/*
 * Coroutine context element that carries no data of its own. It is registered under the shared
 * KEY, so a context holds at most one DispatcherElement and code can find it by that key.
 */
package coroutine.dispatch;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class DispatcherElement extends AbstractCoroutineContextElement {

    @NotNull
    public static final Key KEY = new Key();

    public static final class Key implements CoroutineContext.Key<DispatcherElement> {
    }

    public DispatcherElement() {
        super(DispatcherElement.KEY);
    }
}
