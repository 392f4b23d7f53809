/*
 * A coroutine context element that carries a Throwable. Lookup, folding, removal and combining all
 * use the interface default implementations and match on the shared KEY. So context.get(KEY)
 * yields this element, and adding a newer ExceptionElement replaces the older one.
 */
package app.pool;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function2;

public final class ExceptionElement implements CoroutineContext.Element {
    /**
     * Key does not override equals, so keys match by identity and lookups must use this instance
     * rather than a new Key.
     */
    public static final Key KEY = new Key(null);

    public final Throwable exception;

    public ExceptionElement(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return KEY;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    public static final class Key implements CoroutineContext.Key<ExceptionElement> {
        public Key(DefaultConstructorMarker defaultConstructorMarker) {

        }
    }
}
