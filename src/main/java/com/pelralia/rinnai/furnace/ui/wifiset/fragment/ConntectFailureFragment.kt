/*
 * Shows the Wi-Fi setup failure page and passes a tap on its retry text to a listener supplied
 * through the companion factory.
 */
package com.pelralia.rinnai.furnace.ui.wifiset.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R

class ConntectFailureFragment : Fragment() {

    /**
     * Set only by the factory; while it is null, a tap on the retry text does nothing.
     */
    private var retry: OnRetryListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_connect_failure, container, false)
        val btn = view.findViewById<TextView>(R.id.tv_retry)
        btn.setOnClickListener {
            retry?.onRetry()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnRetryListener {
        fun onRetry()
    }

    companion object {
        /**
         * Builds the fragment with its listener already set, so the click wired in onCreateView
         * reaches it.
         */
        fun makeConntectFailureFragment(listener: OnRetryListener?): ConntectFailureFragment {
            val failureFragment = ConntectFailureFragment()
            failureFragment.retry = listener
            return failureFragment
        }
    }

}
