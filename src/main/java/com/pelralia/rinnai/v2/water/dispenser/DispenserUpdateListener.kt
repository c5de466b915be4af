/*
 * Copies an incoming dispenser's state onto each matching row currently on screen, refreshes those
 * rows, and clears the MAC from the activity's pending set. Rows that are off screen are not
 * touched. Once progressItems is empty, the progress dialog is dismissed.
 */
package com.pelralia.rinnai.v2.water.dispenser

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class DispenserUpdateListener(private val layoutManager: LinearLayoutManager, private val activity: WaterDispenserListActivity) : (WaterDispenser) -> Unit {

    override fun invoke(it: WaterDispenser) {
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Clamped to the list bounds. If nothing is visible, both finders return -1. For example,
        // with size 5, max(0,-1)=0 and min(4,-1)=-1, so the loop runs over 0..-1, an empty range.
        for (index in Math.max(0, firstVisiblePosition)..Math.min(activity.adapterData.size - 1, lastVisiblePosition)) {
            val bean = activity.adapterData[index]
            // Rows are matched by MAC, so every visible row with that MAC is updated.
            if (bean.mac == it.mac) {
                bean.operationMode = it.operationMode
                bean.online = it.online
                bean.serviceEndTime = it.serviceEndTime
                bean.filterEndTime = it.filterEndTime
                bean.filterRO = it.filterRO
                bean.filterCF = it.filterCF
                bean.filterCB = it.filterCB
                bean.filterPP = it.filterPP
                bean.name = it.name
                bean.barCode = it.barCode
                bean.remark = it.remark
                bean.errorCode = it.errorCode
                activity.adapter.notifyItemChanged(index)
                activity.updateActionBtnState()
            }
        }
        // The MAC is removed even when no visible row matched, so progress still ends for items
        // that are off screen.
        activity.progressItems.remove(it.mac)
        if (activity.progressItems.isEmpty()) {
            activity.pd.dismiss()
        }
    }
}
