/*
 * Serves six fixed in-memory heat pump thermostats in place of real device data. loadDevice fills
 * the shared list and a key-to-index map, then builds a paged list whose data source hands over
 * the whole list in one page. setValue (also reached through setWatching) edits a field on the
 * matching in-memory device and then invalidates the current data source, so the pager reloads and
 * observers see the edited objects. The list and the map live in the companion object, so every
 * instance reads and writes the same state.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PositionalDataSource
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.furnace.db.entity.MacDevice
import com.pelralia.rinnai.v2.util.Product

open class VirtualHeaterPumperThermostatModel(app: Application) : HeaterPumperThermostatModel(app) {
    override fun isVirtual(): Boolean = true

    init {
        // Gives model an empty LiveData until loadDevice replaces it with the paged list.
        model = MutableLiveData()
    }

    /**
     * Goes through setValue so the change lands in the shared in-memory list: "01" when watching,
     * "00" otherwise.
     */
    override fun setWatching(device: HeatPumperMachine20, watching: Boolean) =
        setValue(device, "hpUnitWatching", if (watching) "01" else "00")

    override fun loadDevice(mac: String) {
        // The mac argument is ignored; the parent is always loaded with "0", and the list below is
        // the same for any mac.
        super.loadDevice("0")
        // The six entries differ in name, the temperature strings, controllerNumber and
        // hpUnitWatching; only the first also sets operationMode, rapidHeating and fanState.
        listOf(
            HeatPumperMachine20(
                "", "0", false, "",
                Product.HeatPumperThermostat.classId, "1",
                "客厅", "00", "", "",
                "01", "1E00", "1F00",
                controllerNumber = "0",
                hpUnitWatching = "00",
                operationMode = "08",
                rapidHeating = "01",
                fanState = "01",
            ),
            HeatPumperMachine20(
                "", "1", false, "",
                Product.HeatPumperThermostat.classId, "1",
                "厨房", "00", "", "",
                "01", "1D05", "1E00",
                controllerNumber = "3",
                hpUnitWatching = "02",
            ),
            HeatPumperMachine20(
                "", "2", false, "",
                Product.HeatPumperThermostat.classId, "1",
                "卧室1", "00", "", "",
                "01", "1D00", "1E00",
                controllerNumber = "1",
                hpUnitWatching = "03"
            ),
            HeatPumperMachine20(
                "", "3", false, "",
                Product.HeatPumperThermostat.classId, "1",
                "卧室2", "00", "", "",
                "01", "1C05", "1D00",
                controllerNumber = "6",
                hpUnitWatching = "04"
            ),
            HeatPumperMachine20(
                "", "4", false, "",
                Product.HeatPumperThermostat.classId, "1",
                "餐厅", "00", "", "",
                "01", "1C00", "1D00",
                controllerNumber = "2",
                hpUnitWatching = "05"
            ),
            HeatPumperMachine20(
                "", "5", false, "",
                Product.HeatPumperThermostat.classId, "1",
                "书房", "00", "", "",
                "01", "1B00", "1C00",
                controllerNumber = "5",
                hpUnitWatching = "06"
            )
        ).apply {
            // Cleared before refilling so that keys from an earlier load do not linger; if two
            // devices shared a mac, the later index would win.
            virtualHeatPumperPosition.clear()
            forEachIndexed { index, it ->
                virtualHeatPumperPosition[it.mac] = index
            }
        }.let(virtualHeaterPumperList::setValue)

        // The page size is 6 * 6 = 36, which is above the six entries, and loadInitial returns the
        // full list anyway.
        model =
            LivePagedListBuilder(object : DataSource.Factory<Int, HeatPumperMachine20>() {
                override fun create(): DataSource<Int, HeatPumperMachine20> {
                    return object : PositionalDataSource<HeatPumperMachine20>() {
                        override fun loadInitial(
                            params: LoadInitialParams,
                            callback: LoadInitialCallback<HeatPumperMachine20>,
                        ) {
                            virtualHeaterPumperList.value?.let {
                                // Hands over a new list copy starting at position 0, with the
                                // total count equal to its size; the device objects inside are
                                // still the shared ones.
                                callback.onResult(it.toList(), 0, it.size)
                            } ?: run {
                                // When no list has been set, the pager gets an empty result with a
                                // total of zero.
                                callback.onResult(emptyList(), 0, 0)
                            }

                        }

                        override fun loadRange(
                            params: LoadRangeParams,
                            callback: LoadRangeCallback<HeatPumperMachine20>,
                        ) {
                            virtualHeaterPumperList.value?.let {
                                // Every item is already delivered by loadInitial, so only a range
                                // starting at 0 returns data; any other start gets an empty page.
                                if (params.startPosition == 0)
                                    callback.onResult(it.toList())
                                else callback.onResult(emptyList())
                            } ?: run {
                                callback.onResult(emptyList())
                            }

                        }
                    }
                }
            }, 6 * 6).build()
    }

    /**
     * Finds the device by its mac through the position map and assigns the value to the field
     * named by cmd. An unknown mac or an unset list does nothing. An unknown cmd changes no field
     * but still invalidates.
     */
    override fun setValue(device: MacDevice, cmd: String, value: String) {
        virtualHeatPumperPosition[device.mac]?.let { position ->
            virtualHeaterPumperList.value?.get(position)?.let { heater ->
                when (cmd) {
                    "power" -> heater.power = value
                    "operationMode" -> heater.operationMode = value
                    "heatingTempSetting" -> heater.heatingTempSetting = value
                    "rapidHeating" -> heater.rapidHeating = value
                    "fanState" -> heater.fanState = value
                    "hpUnitWatching" -> heater.hpUnitWatching = value
                    "heatingReservationSetting" -> heater.heatingReservationSetting = value
                }
                // Invalidation makes the builder ask the factory for a fresh data source, which
                // reloads from the mutated list.
                model.value?.dataSource?.invalidate()
            }
        }
    }

    companion object {
        /**
         * Lives on the companion object, so edits outlast any single model instance for the life
         * of the process.
         */
        val virtualHeaterPumperList = MutableLiveData<List<HeatPumperMachine20>>()
        val virtualHeatPumperPosition: MutableMap<String, Int> = mutableMapOf()
    }

}
