/*
 * Contract for pooled items: claim an item for an owner, then hand back its queued waiters.
 */
package app.pool;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class PoolItem<F> {

    public abstract boolean tryAcquire(F owner);

    public abstract Continuation<Unit>[] takeWaiters(F owner);

}
