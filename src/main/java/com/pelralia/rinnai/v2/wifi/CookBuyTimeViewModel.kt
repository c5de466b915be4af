/*
 * Holds the chosen purchase time as LiveData that can be shared across an activity.
 * setSelectedData assigns value directly, so it must be called on the main thread, and observers
 * of selectedData receive each new string.
 */
package com.pelralia.rinnai.v2.wifi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CookBuyTimeViewModel : ViewModel() {

    private val _selectedData=MutableLiveData<String>()
    val selectedData:LiveData<String> = _selectedData

    private val _dateData=MutableLiveData<String>()
    private var dateData:LiveData<String> = _dateData

    private val _visibleData=MutableLiveData<Boolean>()
    private var visibleData:LiveData<Boolean> = _visibleData

    fun setSelectedData(data:String){
        _selectedData.value=data
    }

    fun setVisibleData(visible: Boolean){
        _visibleData.value=visible
    }

}
