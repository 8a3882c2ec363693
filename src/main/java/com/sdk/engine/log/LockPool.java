/*
 * Hands out two process-wide locks, one for regular log files and one for archived ones. LogSender
 * takes them so that uploads of the same kind of file do not overlap. Each lock is normally held
 * through a weak reference and is recreated after it is collected. If the reference keeps coming
 * back empty, a strongly held lock is created and kept for good.
 */
package com.sdk.engine.log;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class LockPool {
    /**
     * Once set, these strong fields are returned on every later call, and the weak references are
     * no longer consulted.
     */
    private static Lock altLock = null;
    private static WeakReference<Lock> altLockRef;
    private static Lock lock = null;
    private static WeakReference<Lock> lockRef;

    // Tries up to three times to obtain a weakly held lock before falling back to a strongly held one.
    public static synchronized Lock getLock() {
        Lock result;
        // The method is already synchronized on LockPool.class, so this block re-enters the same
        // monitor. Both methods share that monitor and so never run at the same time.
        synchronized (LockPool.class) {
            result = null;
            if (lock != null) {
                result = lock;
            } else {
                WeakReference<Lock> weakReference;
                int i = 0;
                while (i < 3) {
                    weakReference = lockRef;
                    // While any caller still references the current lock, the weak reference keeps
                    // it and callers get the same object. After it is collected, a fresh
                    // ReentrantLock replaces it.
                    if (weakReference == null || weakReference.get() == null) {
                        lockRef = newLockRef();
                    }
                    result = lockRef.get();
                    if (result != null) {
                        break;
                    }
                    Integer.valueOf(i);
                    i++;
                }
                if (result == null) {
                    result = new ReentrantLock();
                    lock = result;
                }
            }
        }
        return result;
    }

    public static synchronized Lock getAltLock() {
        Lock lock;
        synchronized (LockPool.class) {
            lock = null;
            if (altLock != null) {
                lock = altLock;
            } else {
                WeakReference<Lock> weakReference;
                int i = 0;
                while (i < 3) {
                    weakReference = altLockRef;
                    if (weakReference == null || weakReference.get() == null) {
                        altLockRef = newLockRef();
                    }
                    lock = altLockRef.get();
                    if (lock != null) {
                        break;
                    }
                    Integer.valueOf(i);
                    i++;
                }
                if (lock == null) {
                    lock = new ReentrantLock();
                    altLock = lock;
                }
            }
        }
        return lock;
    }

    private static WeakReference<Lock> newLockRef() {
        return new WeakReference(new ReentrantLock());
    }
}
