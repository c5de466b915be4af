/*
 * Shows or hides the fragment's loading_layout for each Boolean it receives. Each call first
 * cancels any pending dismissLoading on view, so a new show restarts the timeout and a hide
 * cancels it.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.view.View
import android.widget.LinearLayout
import com.pelralia.rinnai.furnace.R

class HeaterPumperThermostatLoadingObserver(private val view: View, private val dismissLoading: Runnable, private val fragment:HeaterPumperThermostatFragment):(Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        view.removeCallbacks(dismissLoading)
        if (visible){
            fragment.view!!.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
            // hide the loading layout again if nothing else does within 10 s
            view.postDelayed(dismissLoading, 10000)
        }else{
            fragment.view!!.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.INVISIBLE
        }
    }
}
