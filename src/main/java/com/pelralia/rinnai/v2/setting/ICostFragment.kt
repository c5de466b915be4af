/*
 * Contract for a cost view that receives list updates and date callbacks.
 */
package com.pelralia.rinnai.v2.setting

interface ICostFragment {

    fun update(list: List<String>, total: Int, type: Int)

    fun onDateClick(action: (year: Int, month: Int, dayOfMonth: Int) -> Unit)
}
