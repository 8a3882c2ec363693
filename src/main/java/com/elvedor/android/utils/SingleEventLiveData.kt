/*
 * LiveData that hands each set or posted value to an observer at most once. Setting a value raises
 * a pending flag, and a wrapped observer forwards the value only if it can clear that flag. With
 * several observers only the first to run receives the value. An observer that subscribes after
 * delivery does not get the current value again.
 */
package com.elvedor.android.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * 单次事件 livedata
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {

    /**
     * 是否挂起
     */
    private val pendingFlag = AtomicBoolean(false)

    override fun setValue(value: T?) {
        this.pendingFlag.set(true)
        super.setValue(value)
    }

    override fun postValue(value: T?) {
        this.pendingFlag.set(true)
        super.postValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, ObserverWrapper(observer))
    }

    inner class ObserverWrapper(private val observer: Observer<in T>) : Observer<T> {

        override fun onChanged(t: T) {
            //判断是否挂起 已挂起则更新数据
            if (pendingFlag.compareAndSet(true, false)) {
                //更新数据
                observer.onChanged(t)
            }
        }

    }

}
