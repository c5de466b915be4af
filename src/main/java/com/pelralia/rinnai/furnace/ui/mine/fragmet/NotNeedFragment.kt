/*
 * Displays a static layout in a fragment, and every caller of the companion's instance gets the
 * same lazily created object.
 */
package com.pelralia.rinnai.furnace.ui.mine.fragmet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.pelralia.rinnai.furnace.R

class NotNeedFragment : Fragment() {

    companion object{
        val instance:NotNeedFragment by lazy {
            NotNeedFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_not_need,container,false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
