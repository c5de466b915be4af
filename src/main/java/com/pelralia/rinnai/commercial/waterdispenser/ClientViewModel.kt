/*
 * Holds the client list and its filters. The rent/sale type filter reloads from the server; the
 * area and keyword filters are applied locally to the cached server list. requestData fetches the
 * list for the current type into rawClientList, and every outcome then publishes localFilter() to
 * clientList, so area and keyword are reapplied after each load. Deleting a project reloads
 * through the same path.
 */
package com.pelralia.rinnai.commercial.waterdispenser

import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.WaterDispenserProject
import com.pelralia.rinnai.furnace.db.entity.AreaEntity
import com.pelralia.rinnai.furnace.service.clientManager
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.executeWithDefault

class ClientViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Id "00" means no area restriction, and localFilter skips the area step for it.
     */
    val filterArea = MutableLiveData<AreaEntity>(AreaEntity("00", "", "地区"))
    /**
     * State 3 selects both types; see nextFilterState.
     */
    val filterType = MutableLiveData<Int>(3)
    private var keyWord = ""
    private val loadingMore = MutableLiveData<Boolean>(false)
    val clientList: LiveData<List<WaterDispenserProject>> = MutableLiveData<List<WaterDispenserProject>>()
    private var rawClientList = listOf<WaterDispenserProject>()

    val FILTER_RENT = 1
    val FILTER_SALE = 2

    /**
     * Next filter state, indexed by the current state and the toggled filter (1 or 2).
     */
    private val nextFilterState = arrayOf(
            intArrayOf(FILTER_RENT, FILTER_SALE),
            intArrayOf(FILTER_RENT, 3),
            intArrayOf(3, FILTER_SALE),
            intArrayOf(FILTER_SALE, FILTER_RENT)
    )

    /**
     * toggledFilter must be 1 or 2 and the state 0 to 3, or the array index throws. For example,
     * state 3 with toggle 1 gives 2 (sale only) and reloads, and toggle 1 from 2 returns to 3.
     * Toggling the only selected type, such as 1 from state 1, leaves the state unchanged and
     * sends no request.
     */
    fun filterType(toggledFilter: Int) {
        val state = filterType.value
        if (state != null && nextFilterState[state][toggledFilter - 1] != state) {
            filterType.value = nextFilterState[state][toggledFilter - 1]
            requestData()
        }
    }

    fun filterArea(area: AreaEntity?) {
        if (area != null) {
            // Only the local filter is reapplied here; no request is sent.
            filterArea.value = area
            (clientList as MutableLiveData<List<WaterDispenserProject>>).postValue(localFilter())
        }
    }

    fun filterKeyWord(keyWord: String) {
        if (TextUtils.isEmpty(keyWord)) {
            this.keyWord = ""
        } else {
            this.keyWord = keyWord
        }
        (clientList as MutableLiveData<List<WaterDispenserProject>>).postValue(localFilter())
    }

    fun requestData() {
        // States 3 and 0 both send an empty type.
        val type = when (filterType.value) {
            FILTER_RENT -> "1"
            FILTER_SALE -> "0"
            else -> ""
        }
        clientManager.groupList(type).execute({
            if (it.success) {
                // A null list counts as empty.
                rawClientList = it.data?.list ?: listOf<WaterDispenserProject>()
            } else {
                Toast.makeText(getApplication(), "操作失败：${it.message} (${it.code})", Toast.LENGTH_SHORT).show()
            }
            // After a failure the cached list is posted again, which also stops the refresh spinner.
            (clientList as MutableLiveData<List<WaterDispenserProject>>).postValue(localFilter())
        }, {
            Toast.makeText(getApplication(), "操作失败：${it.message}", Toast.LENGTH_SHORT).show()
            (clientList as MutableLiveData<List<WaterDispenserProject>>).postValue(localFilter())
        })
    }

    /**
     * The area step keeps projects whose address contains the area name. The keyword step then
     * keeps those whose name, address, customerName or contacts contain the keyword, matched
     * case-sensitively. For example, area name X and keyword Y keep only projects with X in the
     * address and Y in any of the four fields.
     */
    private fun localFilter(): List<WaterDispenserProject> {
        var filterList = rawClientList
        filterArea.value?.let {
            if (it.id != "00") {
                val newList = mutableListOf<WaterDispenserProject>()
                for (pro in rawClientList) {
                    if (pro.address.contains(it.name)) {
                        newList.add(pro)
                    }
                }
                filterList = newList
            }
        }
        if (!TextUtils.isEmpty(keyWord)) {
            val newList = mutableListOf<WaterDispenserProject>()
            for (pro in filterList) {
                if (pro.name.contains(keyWord) ||
                        pro.address.contains(keyWord) ||
                        pro.customerName.contains(keyWord) ||
                        pro.contacts.contains(keyWord)
                ) {
                    newList.add(pro)
                }
            }
            filterList = newList
        }
        return filterList
    }

    fun deleteProject(waterDispenserProject: WaterDispenserProject) {
        // The callback passed here re-runs requestData with the current type filter.
        clientManager.delete(waterDispenserProject.id).executeWithDefault(getApplication(), {
            requestData()
        })
    }

}
