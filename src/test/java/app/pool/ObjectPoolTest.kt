/*
 * Checks ObjectPool's growth, slot reuse and release using a test item that accepts one owner at a
 * time. On release, the item hands back its queued continuations, and the test checks that these
 * are resumed only after the pool's lock is given up.
 */
package app.pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class ObjectPoolTest {
    /**
     * tryAcquire refuses a second owner until takeWaiters clears the owner. takeWaiters also
     * empties the waiter list and returns what it held.
     */
    class Item : PoolItem<Pool>() {
        var owner: Pool? = null
        val waiters = mutableListOf<Continuation<Unit>?>()
        override fun tryAcquire(owner: Pool): Boolean {
            if (this.owner != null) return false
            this.owner = owner
            return true
        }
        override fun takeWaiters(owner: Pool): Array<Continuation<Unit>?> {
            this.owner = null
            return waiters.toTypedArray().also { waiters.clear() }
        }
    }

    class Pool : ObjectPool<Item>() {
        override fun createArray(size: Int) = arrayOfNulls<Item>(size)
        override fun createItem() = Item()
    }

    /**
     * The slots double when full: 2 after two acquires, 4 after the third. Releasing b frees its
     * slot, and the next acquire takes b back. The sixth acquire grows the slots to 8, leaving
     * five items in use.
     */
    @Test
    fun acquireGrowsTheSlotsAndWrapsToAFreedSlot() {
        val pool = Pool()
        val a = pool.acquire()
        val b = pool.acquire()
        assertEquals(2, pool.slots.size)
        pool.acquire()
        assertEquals(4, pool.slots.size)
        pool.acquire()
        assertSame(pool, a.owner)
        pool.release(b)
        assertSame(b, pool.acquire())
        pool.acquire()
        assertEquals(8, pool.slots.size)
        assertEquals(5, pool.inUseCount)
    }

    /**
     * The null waiter is skipped and the other is resumed once with Unit. The holdsLock check
     * inside resumeWith shows the pool's monitor is free by then, and nextIndex points back to the
     * freed slot 0.
     */
    @Test
    fun releaseResumesTheWaitersOutsideTheLock() {
        val pool = Pool()
        val item = pool.acquire()
        val resumed = mutableListOf<Any?>()
        item.waiters += null
        item.waiters += object : Continuation<Unit> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Unit>) {
                assertFalse(Thread.holdsLock(pool))
                resumed += result.getOrNull()
            }
        }
        pool.release(item)
        assertEquals(listOf<Any?>(Unit), resumed)
        assertEquals(0, pool.nextIndex)
        assertEquals(null, item.owner)
    }
}
