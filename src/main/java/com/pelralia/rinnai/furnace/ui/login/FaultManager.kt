/*
 * Keeps an in-memory list of fault-code entries and answers lookups against it by code and class
 * ID. updateCodeList fills the list on the io scheduler. It uses stored database rows when the
 * server version is not newer. Otherwise it downloads the codes and stores them with the new
 * version. Lookups read only the list, so until a load finishes they find nothing and error
 * returns a placeholder.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.annotation.SuppressLint
import android.util.Log
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import io.reactivex.schedulers.Schedulers

class FaultManager() {
    private val api = deviceService
    /**
     * RinnaiDatabase.INSTANCE must be set before the singleton is first created, or the !! throws.
     */
    val dao = RinnaiDatabase.INSTANCE!!.faultDao()

    /**
     * Every successful load appends here and nothing clears it, so repeated loads leave duplicate
     * entries.
     */
    private val allG = mutableListOf<FaultCodeG>()

    companion object {
        val instance by lazy { FaultManager() }

        // The getter form DeviceControlActivity and v2 DeviceViewModel call.
        @JvmName("getInstanceOf")
        fun getInstance(): FaultManager = instance
    }

    @SuppressLint("CheckResult")
    fun updateCodeList() {
        api.faultCodeVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                if (it.success) {
                    val new = it.data
                    val old = dao.findVersion()
                    val datas = dao.findCodeSizeG()

                    // Stored codes are reused only if some exist, a version is stored and the
                    // server version is not above the first stored one; e.g. server 5 against
                    // stored 5 reuses, 6 downloads.
                    if (datas.isNotEmpty() && old.isNotEmpty() && new!!.version <= old[0].version) {
                        allG.addAll(datas)
                        dao.insert(new!!)
                    } else {
                        api.faultCodeGetCodesG()
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe({
                                if (it.success) {
                                    val datas = it.data
                                    datas?.let {
                                        dao.insertG(it.list)
                                        // The object is also in it.list, so the in-memory list
                                        // holds it as "LC", not "1819".
                                        it.list.firstOrNull { it.faultCode == "1819" }?.let {
                                            it.faultCode = "LC"
                                            dao.insertG(it)
                                        }
                                        allG.addAll(it.list)
                                        // The version is saved only after the codes, so a failed
                                        // download keeps the old version and the next call
                                        // retries.
                                        dao.insert(new!!)
                                    }
                                }
                            }, {
                                Log.e("faultCodeGetCodes", it.message ?: "")
                            })
                    }
                }
            }, {
                Log.e("faultCodeVersion", it.message ?: "")
            })
    }

    @SuppressLint("CheckResult")
    fun findByCodeG(
        code: String,
        classId: String,
        block: (FaultCodeG?) -> Unit
    ) {
        block.invoke(allG.firstOrNull {
            it.faultCode == code && it.classID == classId
        })
    }

    @SuppressLint("CheckResult")
    fun findByCodeGSync(code: String, classId: String): FaultCodeG? {
        // A PRODUCT_ALL entry for classId redirects the search to its shadowClassId; lastOrNull
        // takes the latest-added match.
        val dev = PRODUCT_ALL[classId]
        return allG.lastOrNull {
            it.faultCode == code && it.classID == (dev?.shadowClassId ?: classId)
        }
    }

    /**
     * @param err server:faultCode, device:error
     * @param errType server:faultType, device:faultType
     */
    fun error(
        err: String,
        errType: String,
        classId: String
    ): FaultCodeG? {
        // An empty code or one of these zero forms means no fault.
        if (err.isNotEmpty() && err != "0" && err != "00" && err != "0000") {
            val data = instance.findByCodeGSync(err, classId)
            if (data != null) {
                if (errType.isNotEmpty()) {
                    // This sets control on the shared cached entry, so later lookups see it.
                    data.control = errType == "1" || errType == "01"
                }
                return data
            } else {
                return FaultCodeG("", 0, "故障", true, err, classId)
            }
        }
        return null
    }

}
