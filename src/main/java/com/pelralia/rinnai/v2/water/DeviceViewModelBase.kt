/*
 * Publishes device command lists over MQTT and tracks a busy flag around them. setValue stamps the
 * send time and raises busy. ProxyLiveData passes source updates on only when more than 30 ms have
 * passed since that stamp, and clears busy when it does, so updates arriving within 30 ms of a
 * send are dropped.
 */
package com.pelralia.rinnai.v2.water

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.entity.MacDevice
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.xingxing.uikit.util.toJson

abstract class DeviceViewModelBase (private val app: Application):AndroidViewModel(app){

    /**
     * Milliseconds of the last setValue call, shared by the proxy throttle and maybeBusy. It is
     * zero until the first send, so nothing is throttled before then.
     */
    private var lastThresholdTime = 0L

    val dao: DeviceDao by lazy {
        RinnaiDatabase.get(app).deviceDao()
    }

    abstract val mac: String

    abstract val classId: String

    abstract fun loadDevice(mac: String)

    abstract fun isVirtual(): Boolean

    val busy: LiveData<Boolean> = MutableLiveData<Boolean>(false)

    val toast = MutableLiveData<String?>(null)

    val deviceError = MutableLiveData(Pair("00", ""))

    inner class ProxyLiveData<T>(private val raw:LiveData<T>): MutableLiveData<T>() {

        // This is the single observer on the source, and it feeds every source change through the
        // throttled postValue.
        private val glbObserver = Observer<T> {
            postValue(it)
        }

        override fun postValue(value: T) {
            //如果距离上次发送命令超过30ms 此时刷新返回数据状态
            if (System.currentTimeMillis() > lastThresholdTime + 30) {
                // Null values are dropped without clearing busy.
                value ?: return
                (busy as MutableLiveData<Boolean>).postValue(false)
                super.postValue(value)
            }
        }

        private var hasObserved = false

        // Reads bypass the throttle and return the source's current value, so a value dropped by
        // postValue is still visible here.
        override fun getValue(): T? {
            return raw.value
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner, observer)
            // Attach to the source once, when the first observer arrives through either observe
            // method.
            if (!hasObserved){
                hasObserved = true
                raw.observeForever(glbObserver)
            }
        }

        override fun observeForever(observer: Observer<in T>) {
            super.observeForever(observer)
            if (!hasObserved){
                hasObserved = true
                raw.observeForever(glbObserver)
            }
        }

        override fun removeObserver(observer: Observer<in T>) {
            super.removeObserver(observer)
            // Detach from the source only after the last observer leaves. The next observer
            // attaches it again.
            if (!hasObservers()) {
                hasObserved = false
                raw.removeObserver(glbObserver)
            }
        }

        override fun removeObservers(owner: LifecycleOwner) {
            super.removeObservers(owner)
            if (!hasObservers()) {
                hasObserved = false
                raw.removeObserver(glbObserver)
            }
        }
    }

    protected open fun setValue(value: MacDevice, enl: List<ENL>) {
        //记录发送命令的时间并标记为忙碌
        lastThresholdTime = System.currentTimeMillis()
        (busy as MutableLiveData<Boolean>).postValue(true)
        // If getInstance returns null, nothing is published, but busy has already been set. The
        // payload carries the entry count as a string; for example, three ENL entries give "3".
        MQTTHelper.getInstance()?.run {
            publish(getTopic(value.mac, "set"),
                MQTTBean(
                    "J00",
                    "",
                    value.classID,
                    "${enl.size}",
                    enl,
                    null,
                    null
                ).toJson()) {
            }
        }
    }

    protected fun maybeBusy(): Boolean {
        // Busy must be set and at most 3000 ms must have passed since the send. For example, 3500
        // ms after a send this returns false even if busy was never cleared.
        return busy.value == true && System.currentTimeMillis() - lastThresholdTime <= 3000
    }

}
