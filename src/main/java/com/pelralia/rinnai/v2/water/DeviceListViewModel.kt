/*
 * Keeps a paged device list and records the MAC passed to loadDevice, which loads nothing itself.
 * Subclasses must assign model before it is read.
 */
package com.pelralia.rinnai.v2.water

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.pelralia.rinnai.furnace.db.entity.MacDevice

abstract class DeviceListViewModel<T:MacDevice>(app: Application) : DeviceViewModelBase(app) {
    lateinit var model: LiveData<PagedList<T>>
    override var mac = ""

    override fun loadDevice(mac: String) {
        this.mac = mac
    }

}
