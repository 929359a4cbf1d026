package coroutine.dispatch;

import context.ElementBase;
import context.ElementContext;

import org.jetbrains.annotations.NotNull;

/**
 * Context element keyed by the shared KEY singleton, so every instance is found under the same
 * key.
 */
public final class DispatcherElement extends ElementBase {

    @NotNull
    public static final Key KEY = new Key();

    public static final class Key implements ElementContext.Key<DispatcherElement> {
    }

    public DispatcherElement() {
        super(DispatcherElement.KEY);
    }
}
