/*
 * Generic host activity that shows a single fragment named by class in the intent's "fragment"
 * extra.
 */
package com.pelralia.rinnai.v2

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class SimpleActivity : BaseActivityV2() {

    private val fragmentMaps: () -> Unit = {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_activity)
        lateinit var fragment: Fragment
        // The extra is required, so !! throws if it is missing. It must name a Fragment class that
        // the FragmentFactory can instantiate.
        val fClassName = intent.getStringExtra("fragment")!!
        fragment = supportFragmentManager.getFragmentFactory().instantiate(classLoader, fClassName)
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

}
