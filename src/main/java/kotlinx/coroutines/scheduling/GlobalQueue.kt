/*
 * Extends the multi-consumer lock-free task queue with a removal that takes the head task only
 * when its mode matches the one asked for. The removal decodes the current core's packed state
 * word into head and tail indices, and claims the head slot by compare-and-set on that word. When
 * the state's high flag bit is set, the outer loop installs the core returned by core.e() and
 * retries there.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

/**
 * A lock-free task queue shared by multiple consumers.
 */
open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {

    /**
     * Removes and returns the task at the head of the queue if its mode is [mode];
     * returns `null` if the queue is empty or the head task has another mode.
     */
    fun a(mode: TaskMode): Task? {
        while (true) {
            val core = `_cur$internal` as LockFreeTaskQueueCore<*>
            var result: Any?
            while (true) {
                // The state is re-read on every pass because other consumers may have moved head
                // since the last attempt.
                val state = core.`_state$internal`
                result = null
                // The queue core is closed or frozen
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeTaskQueueCore.o
                    break
                }
                // Head is the low 30 bits and tail the next 30; for example, a state of 0x40000002
                // gives head 2 and tail 1.
                val head = (state and 0x3fffffffL).toInt()
                val tail = ((state and 0xfffffffc0000000L) shr 30).toInt()
                if ((LockFreeTaskQueueCore.a(core) and tail) == (LockFreeTaskQueueCore.a(core) and head)) {
                    break
                }
                val element = core.b.get(LockFreeTaskQueueCore.a(core) and head)
                // A null slot retries while LockFreeTaskQueueCore.b(core) is false, and otherwise
                // ends with null.
                if (element == null) {
                    if (!LockFreeTaskQueueCore.b(core)) {
                        continue
                    }
                } else if (element !is LockFreeTaskQueueCore.Placeholder) {
                    if ((element as Task).j() == mode) {
                        // The head wraps within 30 bits, so 0x3fffffff becomes 0.
                        val newHead = (head + 1) and 0x3fffffff
                        // Only a consumer whose compare-and-set matches the exact state it read
                        // clears the slot itself. After a lost race the task is still returned,
                        // once the cores chained through LockFreeTaskQueueCore.a are followed to
                        // null.
                        if (!LockFreeTaskQueueCore.a.compareAndSet(core, state, LockFreeTaskQueueCore.s.a(state, newHead))) {
                            if (!LockFreeTaskQueueCore.b(core)) {
                                continue
                            }
                            var next: LockFreeTaskQueueCore<*>? = core
                            while (next != null) {
                                next = LockFreeTaskQueueCore.a(next, head, newHead)
                            }
                        } else {
                            core.b.set(LockFreeTaskQueueCore.a(core) and head, null)
                        }
                        result = element
                    }
                }
                break
            }
            // Any result other than the o sentinel, null included, ends the call.
            if (result !== LockFreeTaskQueueCore.o) {
                return result as Task?
            }
            // Move on to the next core and retry
            LockFreeTaskQueue.a.compareAndSet(this, core, core.e())
        }
    }
}
