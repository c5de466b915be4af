/*
 * Shows two device pages in a ViewPager that cannot be swiped, so the two icon views main_devices
 * and virtual_devices are the only way to switch pages. Tapping an icon calls setCurrentItem,
 * which fires the page-change listener, and the listener tints the selected icon blue and the
 * other grey.
 */
package com.pelralia.rinnai.v2.widget

import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.main.MainDeviceFragment
import kotlinx.android.synthetic.main.activity_main_v2.*

class MainActivityV2 : BaseActivityV2() {

    override val myToolbarTitle: String = "设备列表"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_v2)
        initView()
    }

    private fun initView() {
        // Returning true consumes every touch, so the pager never receives swipe gestures.
        viewPager.setOnTouchListener { v, event -> true }
        viewPager.offscreenPageLimit = 1
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps the off-screen page at STARTED, so only the
        // visible fragment is resumed.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> MainDeviceFragment()
                    else -> MainDeviceFragment()
                }
            }

            override fun getCount(): Int {
                // The count must match the icon mapping below, where position 0 pairs with
                // main_devices and every other position pairs with virtual_devices.
                return 2
            }
        }
        // 界面切换
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // ViewPager does not call this for the first page shown, so the icons' colours at
            // start-up are not set here.
            override fun onPageSelected(position: Int) {
                val selectedIcon: ImageView
                val unselectedIcon: ImageView
                if (position == 0) {
                    selectedIcon = main_devices
                    unselectedIcon = virtual_devices
                } else {
                    selectedIcon = virtual_devices
                    unselectedIcon = main_devices
                }
                unselectedIcon.setColorFilter(ContextCompat.getColor(this@MainActivityV2, R.color.lightGrey))
                selectedIcon.setColorFilter(ContextCompat.getColor(this@MainActivityV2, R.color.textDefaultBlue))
            }
        })
        main_devices.setOnClickListener{
            viewPager.setCurrentItem(0)
        }
        virtual_devices.setOnClickListener {
            viewPager.setCurrentItem(1)
        }
    }

}
