/*
 * Hosts three pages in a pager that cannot be swiped, switched only by the home, more and mine
 * tabs, and changes the toolbar to match the selected page. A connectivity broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, marks all stored devices offline when
 * neither mobile nor Wi-Fi is connected. Unread message counts are loaded into KEY_REPOSITORY in
 * onCreate and drawn as a badge by showRedPoint. Sticky EventBus events, received only between
 * onStart and onStop, redraw the badge.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.repository.message.MessageReceivedEvent
import com.pelralia.rinnai.furnace.service.messageService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.control.gbuilder.ControlMainFragment
import com.pelralia.rinnai.furnace.ui.message.MessageCenterActivity
import com.pelralia.rinnai.furnace.ui.mine.MineHomeFragment
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.rinnai.v2.main.VirtualDeviceFragment
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import kotlinx.android.synthetic.main.activity_control_main_v2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlMainActivity : BaseActivityV2() {

    /**
     * Runs on every connectivity-change broadcast and returns early if either network is up;
     * otherwise the offline update runs through async, off the caller's thread.
     */
    private val connectionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // If the connectivity service is unavailable, the broadcast is ignored.
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
            val mobNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            // A missing NetworkInfo gives null, and only a true value counts as connected. For
            // example, mobile null and Wi-Fi false fall through to the offline update.
            val mobConnected = mobNetworkInfo?.isConnected
            val wifiConnected = wifiNetworkInfo?.isConnected
            if (mobConnected == true || wifiConnected == true) {
                return
            }

            // No network at all: mark every stored device as offline
            async {
                // If INSTANCE is null, the safe calls skip the update silently.
                RinnaiDatabase.INSTANCE?.transaction {
                    RinnaiDatabase.INSTANCE?.deviceDao()?.updateAllOnline("0")
                }
            }
        }
    }

    /**
     * Created once per activity; restored pages replace their entries in onCreate. The order must match the tabs (home, more, mine) and setUpToolbar
     * modes 0/1/2. onResume casts index 0 to ControlMainFragment.
     */
    val fragments: Array<Fragment> = arrayOf(ControlMainFragment(), VirtualDeviceFragment(), MineHomeFragment())

    override fun getLayoutId() = R.layout.activity_control_main_v2


    /**
     * The view parameter is not used. add_device's click listener calls this.
     */
    fun onWiFiSet(view: View) {
        startActivity(Intent(this, WiFiTypePickActivity::class.java))
    }

    /**
     * The device list on page 0 is reloaded on every resume. The cast depends on index 0 holding a
     * ControlMainFragment.
     */
    override fun onResume() {
        super.onResume()
        (fragments[0] as ControlMainFragment).getDeviceList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(connectionReceiver)
    }

    override fun onStart() {
        super.onStart()
        // A sticky event posted while the activity is stopped is delivered when it registers again
        // here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it can change views directly. Removing the sticky event stops it
     * from being delivered again on the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageReceived(m: MessageReceivedEvent) {
        showRedPoint()
        EventBus.getDefault().removeStickyEvent(MessageReceivedEvent::class.java)
    }

    fun showRedPoint() {
        // Adds the five per-type counters. For example, 2+0+1+0+0 gives 3, so the badge shows "3".
        val total =
            (KEY_REPOSITORY.MESSAGE_TYPE_1 + KEY_REPOSITORY.MESSAGE_TYPE_2 + KEY_REPOSITORY.MESSAGE_TYPE_3 + KEY_REPOSITORY.MESSAGE_TYPE_4 + KEY_REPOSITORY.MESSAGE_TYPE_5)
        if (total > 0) {
            // The message button clears this flag, so after that the badge stays hidden even when
            // the total is above zero.
            if (KEY_REPOSITORY.showRedPoint) {
                message_cnt.setText(total.toString())
                message_cnt.visibility = View.VISIBLE
            } else {
                message_cnt.visibility = View.GONE
            }
        } else {
            message_cnt.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the pager reuses the fragments restored by the manager, so they take
        // the place of the new instances at the index of the same class.
        supportFragmentManager.fragments.forEach { restored ->
            val index = fragments.indexOfFirst { it.javaClass == restored.javaClass }
            // Restored fragments whose class is not in the array get index -1 and are skipped.
            if (index >= 0) fragments[index] = restored
        }
        // 0 is a fully transparent color.
        window.statusBarColor = 0
        val viewModel = ViewModelProvider(this).get(ControlModel::class.java)
        initView()
        initToolbar()

        val filter = IntentFilter()
        // Registered here for the whole life of the activity and unregistered in onDestroy.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(connectionReceiver, filter)

        // Only keys "1" to "5" of the response map update a counter, and any other key is ignored.
        // Each value is read as a Number and cut to an Int. On failure the counters are left as
        // they were.
        execute(messageService.messageStatisticCount(), {
            if (it.success) {
                it.data?.let { data ->
                    (data as Map<String, Any>).forEach {
                        if (it.key == "1") {
                            KEY_REPOSITORY.MESSAGE_TYPE_1 = (it.value as Number).toInt()
                        }
                        if (it.key == "2") {
                            KEY_REPOSITORY.MESSAGE_TYPE_2 = (it.value as Number).toInt()
                        }
                        if (it.key == "3") {
                            KEY_REPOSITORY.MESSAGE_TYPE_3 = (it.value as Number).toInt()
                        }
                        if (it.key == "4") {
                            KEY_REPOSITORY.MESSAGE_TYPE_4 = (it.value as Number).toInt()
                        }
                        if (it.key == "5") {
                            KEY_REPOSITORY.MESSAGE_TYPE_5 = (it.value as Number).toInt()
                        }
                    }
                    showRedPoint()
                }
            }
        })
    }

    private fun initView() {
        add_device.setOnClickListener {
            onWiFiSet(it)
        }

        message.setOnClickListener {
            // Clears the flag and hides the badge before the message center opens.
            KEY_REPOSITORY.showRedPoint = false
            message_cnt.visibility = View.GONE
            startActivity(MessageCenterActivity.parseIntent(this))
        }

        // Returning true consumes every touch, so swiping does nothing and pages change only
        // through the tab clicks.
        viewPager.setOnTouchListener { v, event -> true }
        // A limit of 3 covers both neighbours of any page among three, so no page is dropped. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment {
                // Returns the shared instances, so the onResume cast and the restore mapping refer
                // to the same objects the pager shows.
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }


        val list: ArrayList<TextView> = arrayListOf(home, more, mine)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The tab index equals the page position, so exactly one tab is selected.
            override fun onPageSelected(position: Int) {
                list.forEachIndexed { index, textView ->
                    textView.setSelected(index == position)
                }

                setUpToolbar(position)
            }
        })

        home.setOnClickListener {
            // false switches pages without a scroll animation.
            viewPager.setCurrentItem(0, false)
        }
        more.setOnClickListener {
            viewPager.setCurrentItem(1, false)
        }
        mine.setOnClickListener {
            viewPager.setCurrentItem(2, false)
        }
        // onPageSelected does not fire for the first page, so the initial tab and toolbar are set
        // by hand here.
        home.isSelected = true

        setUpToolbar(0)
    }

    /**
     * Mode 0 shows and enables the message and add buttons. Mode 1 makes them invisible, keeping
     * their space, and disables them. Any other value hides the whole toolbar.
     */
    fun setUpToolbar(mode: Int) {
        toolbar_layout.visibility = View.VISIBLE
        when (mode) {
            0 -> {
                setTitle("设备列表")

                message.visibility = View.VISIBLE
                add_device.visibility = View.VISIBLE
                message.isEnabled = true
                add_device.isEnabled = true
            }
            1 -> {
                setTitle("虚拟体验")

                message.visibility = View.INVISIBLE
                add_device.visibility = View.INVISIBLE
                message.isEnabled = false
                add_device.isEnabled = false
            }
            else -> {
                toolbar_layout.visibility = View.GONE
            }
        }
    }

}
