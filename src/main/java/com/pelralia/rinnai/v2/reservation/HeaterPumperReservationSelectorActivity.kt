/*
 * Shows one pager page per heat-pump device with its reservation data, each page mirrored by a
 * tab. The device list comes either from the virtual model's LiveData or from a paged database
 * query keyed by a parent mac. Each delivery is copied into a shared list, and updateDataSource
 * then resizes and relabels the tabs and refreshes the pages. The adapter's item count reads the
 * tab count, so tabs must be updated before pages are notified. Tapping an entry on an online,
 * non-faulted device opens the setter screen with a summary of every device.
 */
package com.pelralia.rinnai.v2.reservation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.databinding.PageReservationSelectorBinding
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.v2.heatpumper.VirtualHeaterPumperThermostatModel
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.google.android.material.tabs.TabLayout

class HeaterPumperReservationSelectorActivity : BaseActivityV2() {

    /**
     * Set only in onCreate, when the virtual extra is true, and passed on to the setter screen.
     */
    var isVirtual = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewpage2_tabs)
        val activity: BaseActivityV2 = this
        val inflater = LayoutInflater.from(this)
        // Shared by both observers, the adapter and the click handlers; observers replace its
        // contents in place, so every captured reference sees the current devices.
        val dataSource = ArrayList<HeatPumperMachine20>()
        // Mac of the device whose page opens first; it is set to null after the first applied
        // delivery, so later updates never move the pager back.
        var selMac: String? = intent.getStringExtra("selExtra")
        if (intent.getBooleanExtra("virtualExtra", false)) {
            isVirtual = true
            val liveData = VirtualHeaterPumperThermostatModel.virtualHeaterPumperList
            liveData.observe(activity) {
                dataSource.clear()
                dataSource.addAll(it)
                updateDataSource(dataSource)
                selMac?.let { sel ->
                    dataSource.forEachIndexed { index, data ->
                        if (data.mac == sel) {
                            // Runs after updateDataSource, so the page at this index already
                            // exists; with smooth scroll off, the pager jumps straight to it.
                            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, false)
                        }
                    }
                    selMac = null
                }
            }
        } else {
            val myMac = intent.getStringExtra("macExtra")
            // Both the database instance and the macExtra are required here, because !! throws
            // when either is null.
            val factory = RinnaiDatabase.INSTANCE!!.deviceDao().findHeatPumperGroupByParent(myMac!!)
            // Loads the grouped devices in pages of 36 rows.
            val data = LivePagedListBuilder(factory, 36).build()
            data.observe(activity) {
                // Only lists that start at position 0 and hold at least one row are applied, so an
                // empty result leaves the previous tabs and pages in place.
                if (it.positionOffset == 0 && it.size > 0) {
                    dataSource.clear()
                    dataSource.addAll(it)
                    updateDataSource(dataSource)
                    selMac?.let { sel ->
                        dataSource.forEachIndexed { index, data ->
                            if (data.mac == sel) {
                                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, false)
                            }
                        }
                        selMac = null
                    }
                }
            }
        }

        findViewById<ViewPager2>(R.id.view_pager).adapter = object : RecyclerView.Adapter<VH>() {

            // Follows the tab count, not the dataSource size; updateDataSource keeps the two
            // equal.
            override fun getItemCount(): Int = findViewById<TabLayout>(R.id.tab_layout).tabCount

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                val viewHolder = VH(PageReservationSelectorBinding.bind(inflater.inflate(
                    R.layout.page_reservation_selector, findViewById(R.id.view_pager), false)))
                viewHolder.children.forEachIndexed { i, v ->
                    v.setOnClickListener {
                        // Position is read at click time, so a recycled holder acts on the device
                        // it currently shows.
                        val vGroup = dataSource[viewHolder.bindingAdapterPosition]
                        if (vGroup.isOffline) {
                            activity.showToast("设备已离线")
                            return@setOnClickListener
                        }

                        // errorType "02" blocks reservations; the same check drives the status
                        // code and page colour below.
                        if (vGroup.errorType == "02") {
                            activity.showToast("故障状态不能预约")
                            return@setOnClickListener
                        }

                        HeaterPumperReservationSetterActivity.startActivity(activity,
                            viewHolder.flagStr,
                            vGroup.mac,
                            i,
                            dataSource.map {
                                // Each row holds the mac, the name, the reservation string
                                // left-padded with '0' to 42 characters, and a status. Offline
                                // gives "0" even when faulted, errorType "02" gives "1", and
                                // anything else gives "2"; for example, an online device with "01"
                                // gets "2".
                                arrayOf(it.mac, it.name, it.heatingReservationTime.padStart(42, '0'), if (it.isOffline) "0" else if (it.errorType == "02") "1" else "2")
                            }.toTypedArray(),
                            isVirtual,
                            Intent(activity, HeaterPumperReservationSetterActivity::class.java).apply {
                                putExtra("toolbartitle", labelStr[i])
                                putExtra("virtualExtra", isVirtual)
                            }
                        )

                    }
                }
                return viewHolder
            }

            override fun onBindViewHolder(holder: VH, position: Int) {
                val vGroup = dataSource[position]
                // An empty string becomes 42 zeros, and so does any length other than 42, so a
                // 10-character string shows as all zeros rather than being padded as at the click.
                val models = vGroup.heatingReservationTime.let { if (it.isEmpty()) "000000000000000000000000000000000000000000" else it }
                // The second argument is the first colour for an online device without fault,
                // otherwise the second.
                holder.update(models.let { if (it.length == 42) it else "000000000000000000000000000000000000000000" }, if (!vGroup.isOffline && vGroup.errorType != "02") 0xFF_18B5A6 else 0xFF_D5DAE1)
            }

        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(it.position) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the tab in step with swipes; the selection feeds back into onTabSelected
                // with the same position.
                findViewById<TabLayout>(R.id.tab_layout).selectTab(findViewById<TabLayout>(R.id.tab_layout).getTabAt(position))
            }
        })
    }

    internal fun updateDataSource(data: List<HeatPumperMachine20>) {
        if (findViewById<TabLayout>(R.id.tab_layout).tabCount != data.size) {
            findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
            repeat(data.size) {
                val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
                findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
            }
            // Needed because getItemCount reads the tab count, which just changed.
            findViewById<ViewPager2>(R.id.view_pager).adapter?.notifyDataSetChanged()
        }
        repeat(data.size) {
            // Sets a tab's text only where it differs from the device name.
            if (findViewById<TabLayout>(R.id.tab_layout).getTabAt(it)?.text?.equals(data[it].name) != true) {
                findViewById<TabLayout>(R.id.tab_layout).getTabAt(it)?.text = data[it].name
            }
        }
        // Rebinds every page so reservation or status changes appear even when the device count is
        // unchanged.
        findViewById<ViewPager2>(R.id.view_pager).adapter?.notifyItemRangeChanged(0, data.size)
    }

    override val myToolbarTitle = "开关预约"

}
