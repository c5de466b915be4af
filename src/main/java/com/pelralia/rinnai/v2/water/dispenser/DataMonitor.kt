/*
 * Tracks water dispensers by MAC through LiveData from the device DAO, all sharing one observer
 * that passes non-null updates to an optional callback. observeData must come first: it creates
 * and observes a MAC's LiveData, after which activeTask attaches the observer only to MACs in its
 * set and detaches the rest. dataCache holds four paging slots; projectMap keeps project names by
 * MAC.
 */
package com.pelralia.rinnai.v2.water.dispenser

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DataMonitor(private val lifecycleOwner: LifecycleOwner) {
    private val dao = RinnaiDatabase.INSTANCE!!.deviceDao()
    private val map = HashMap<String, LiveData<WaterDispenser>>()
    private var callBack: ((WaterDispenser) -> Unit)? = null

    private val ob = Observer<WaterDispenser?> {
        if (it == null) return@Observer
        callBack?.invoke(it) ?: return@Observer
    }

    val dataCache = Array(4) { DataCache(emptyList(), 0, true) }
    val projectMap = HashMap<String, String>()
    private var isDestroy = false

    fun setCallBack(callBack: ((WaterDispenser) -> Unit)?) {
        this.callBack = callBack
    }

    fun activeTask(m: Set<String>) {
        if (isDestroy) return
        val set = m.toHashSet()
        map.forEach { (k, v) ->
            if (set.contains(k)) {
                // hasObservers counts any observer, so one attached elsewhere also stops ob from
                // being added.
                if (!v.hasObservers()) {
                    v.observe(lifecycleOwner, ob)
                }
            } else {
                if (v.hasObservers()) {
                    v.removeObserver(ob)
                }
            }
        }
    }

    fun observeData(mac: String): WaterDispenser? {
        if (!map.containsKey(mac) && !isDestroy) {
            val data = dao.findWaterDispenserByMac(mac)
            data.observe(lifecycleOwner, ob)
            map[mac] = data
            // The first request for a MAC always returns null; its value arrives later through the
            // callback.
            return null
        }
        return map[mac]?.value
    }

    fun markProject(w: WaterDispenser) {
        val projectName = w.projectName
        if (projectName.isNullOrEmpty()) return
        projectMap[w.mac] = projectName
    }
}
