package app.pool;

import app.coroutines.Continuation;
import app.lang.Unit;

/**
 * tryAcquire claims the item for its pool. takeWaiters hands back the continuations to resume on
 * release, and entries may be null.
 */
public abstract class PoolItem<F> {

    public abstract boolean tryAcquire(F owner);

    public abstract Continuation<Unit>[] takeWaiters(F owner);

}
