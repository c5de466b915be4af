/*
 * Activity-scoped holder of the interval chosen in TimeIntervalDialog, exposed read-only as
 * LiveData, plus a visibility flag the dialog toggles.
 */
package com.pelralia.rinnai.webview.cook

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// 创建一个ViewModel来共享数据
class TimeIntervalViewModel : ViewModel() {
    // 选中的数据
    private val _selectedTimeIntervalData = MutableLiveData<String>()
    var selectedTimeIntervalData: LiveData<String> = _selectedTimeIntervalData
        private set

    private val _visibleData = MutableLiveData<Boolean>()
    // 设置选中的数据
    fun setSelectedTimeIntervalData(data: String) {
        // Assigning value must happen on the main thread. The dialog's click handlers satisfy
        // this.
        _selectedTimeIntervalData.value = data
    }

    fun setVisibleData(data : Boolean) {
        _visibleData.value = data
    }
}
