/*
 * ViewModel that turns a stream of device MAC strings into LiveData of the matching DeviceEntity.
 * emit pushes each MAC into one RxJava Observable that runs on the io scheduler. Its subscriber
 * posts the MAC into the private mac LiveData. machine then switches to the DAO query for the
 * newest MAC.
 */
package com.pelralia.rinnai.ripple.view.control

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class HotWaterMachineModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until the first emit's Observable body runs; later emits reuse it.
     */
    private var emitter: ObservableEmitter<String>? = null
    private val dao: DeviceDao = RinnaiDatabase.get(application).deviceDao()
    private val mac = MutableLiveData<String>()

    /**
     * Each new MAC drops the previous DAO source, so observers see only the latest device.
     */
    val machine: LiveData<DeviceEntity> = Transformations.switchMap(mac) {
        dao.findDevice2(it)
    }

    fun emit(mac: String) {
        val e = this.emitter
        if (e == null) {
            // The body runs on an io thread, where it stores the emitter before sending the first
            // MAC.
            Observable.create<String> {
                emitter = it
                it.onNext(mac)
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe {
                    findMachine(it)
                }
        } else {
            e.onNext(mac)
        }
    }

    private fun findMachine(mac: String) {
        // postValue is needed because this runs on an io thread, not the main thread.
        this.mac.postValue(mac)
    }
}
