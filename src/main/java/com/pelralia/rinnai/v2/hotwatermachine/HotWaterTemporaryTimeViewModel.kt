/*
 * Shares the state of the hot-water temporary-time picker across its users. It holds the confirmed
 * time label, the preset minute value and whether the sheet is shown. The setters assign value
 * directly, so they must be called on the main thread.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// 共享的 ViewModel
class HotWaterTemporaryTimeViewModel : ViewModel() {

    //selectedData左时间数据
    private val _selectedData = MutableLiveData<String>()//左时间
    val selectedData: LiveData<String> get() = _selectedData
    private val _hourData = MutableLiveData<String>()//小时
    private val _minuteData = MutableLiveData<String>()//分
    /**
     * This holds minutes as a decimal string, for example "90". The picker sheet parses it to
     * preselect its wheel.
     */
    val minuteData: LiveData<String> get() = _minuteData
    //控制弹框的可见性
    private val _visibleData = MutableLiveData<Boolean>()
    val visibleData: LiveData<Boolean> get() = _visibleData

    // 设置数据
    fun setSelectedData(data: String) {
        _selectedData.value = data
    }
    fun setMinuteData(data: String) {
        _minuteData.value = data
    }
    //弹框可见性
    fun setVisibleData(data: Boolean) {
        _visibleData.value = data
    }



}
