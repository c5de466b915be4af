/*
 * Hosts one fragment whose class comes in the "fragment" extra, building it reflectively into
 * frag_container and finishing when the extra is missing or the build fails.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class FragmentContainerActivity:BaseActivityV2(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        val clazz = intent.getSerializableExtra("fragment")
        if(clazz == null) {
            finish()
        }
        try {
            window.statusBarColor = Color.TRANSPARENT
            // The class needs a public no-argument constructor; otherwise the exception is caught
            // and the activity finishes.
            val frag = (clazz as Class<out Fragment>).getConstructor().newInstance()
            supportFragmentManager.beginTransaction().replace(R.id.frag_container,frag).commit()
        }catch (e:Exception){
            finish()
        }
    }
}
