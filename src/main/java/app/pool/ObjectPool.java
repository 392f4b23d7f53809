/*
 * Hands out reusable items under the pool's lock. acquire grows the slot array when needed and
 * claims the next free item in round-robin order; release lowers the count and resumes any
 * continuations the item had queued.
 */
package app.pool;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class ObjectPool<S extends PoolItem<?>> {

    /**
     * 占用数量
     */
    public int inUseCount;

    /**
     * 下次执行Index
     */
    public int nextIndex;

    /**
     * 对象
     */
    public S[] slots;

    /**
     * 创建数组
     * @param size 大小
     * @return S[]
     */
    public abstract S[] createArray(int size);

    /**
     * 创建对象
     * @return S
     */
    public abstract S createItem();

    /**
     * 获取对象
     * @return S
     */
    public final S acquire() {
        S item = null;
        synchronized (ObjectPool.this) {
            S[] items = slots;

            if(items == null) {
                // Starts with two slots; the scan creates items lazily as it meets empty slots.
                items = createArray(2);
                slots = items;
            }else {
                if(inUseCount >= items.length) {
                    // When every slot is in use the array doubles, for example from 2 to 4,
                    // keeping the old items and adding null slots that the scan fills.
                    items = Arrays.copyOf(items, items.length * 2);
                    slots = items;
                }
            }


            int index = nextIndex;
            for(;;) {
                S current = items[index];
                if(current == null) {
                    current = createItem();
                    items[index] = current;
                }
                index ++;
                if(index >= items.length) {
                    index = 0;
                }
                // The raw cast lets the pool pass itself as owner despite the wildcard bound; the
                // loop exits only when some item accepts.
                if(((PoolItem) current).tryAcquire(this)) {
                    nextIndex = index;
                    item = current;
                    break;
                }
            }
            inUseCount ++;
        }
        return item;
    }

    /**
     * 释放一个对象
     * @param slot slot
     */
    public final void release(S slot) {
        Continuation<Unit>[] waiters;
        synchronized (ObjectPool.this) {
            inUseCount --;
            if(inUseCount == 0) {
                nextIndex = 0;
            }
            // Waiters are taken under the lock but resumed after it is released, so resumed code
            // can call back into the pool.
            waiters = ((PoolItem) slot).takeWaiters(this);
        }
        for(Continuation<Unit> w : waiters) {
            if(w == null) {
                continue;
            }
            w.resumeWith(Unit.INSTANCE);
        }
    }
}
