/*
 * Shows one device's gas or water consumption for a chosen day, month or year. Three tabs select
 * pages of a ViewPager2 that holds three fixed fragments. One lambda, updateFragment, is shared by
 * the tab, gas/water toggle and arrow handlers: it refreshes the labels and arrow states, clears
 * the page, then asks deviceService for data and passes the reply to that page. The shared state
 * is held in onCreate locals that the listeners capture: searchType, dataType and yearMonthDay.
 */
package com.pelralia.rinnai.v2.setting

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.cost_fragment_v2.*
import java.util.Calendar

class CostActivityV2: BaseActivityV2() {

    override val myToolbarTitle: String? = "数据统计"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cost_fragment_v2)

        tab_layout.addTab(tab_layout.newTab().setText("日"))
        tab_layout.addTab(tab_layout.newTab().setText("月"))
        tab_layout.addTab(tab_layout.newTab().setText("年"))

        val tagName = arrayOf(arrayOf("日耗气量", "月耗气量", "年耗气量"), arrayOf("日耗水量", "月耗水量", "年耗水量"))  //0 -> 用气量， 1 -> 用水量; 日历页面左右箭头上面的标签
        var searchType = 0  //数据统计类型
        var dataType = 0  //日历界面的类型，0 - 日历， 1 - 月历， 2 - 年历
        val calendar = Calendar.getInstance()
        val deviceId = intent?.getStringExtra("deviceId") ?: ""
        val classId = intent?.getStringExtra("classId") ?: ""
        // One row per view (day, month, year), each starting at today, so each tab keeps its own
        // date when the user switches tabs. Months are zero-based, as in Calendar.MONTH.
        val yearMonthDay = arrayOf(
            arrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]),
            arrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]),
            arrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        )
        // These same instances are returned by createFragment and cast to ICostFragment below, so
        // each must implement that interface.
        val fragments = arrayOf(DayCostFragment(), MonthCostFragment(), YearCostFragment())
        // The argument is the page index 0 to 2, and it doubles as dataType. dataType is assigned
        // first because the label, the date and the arrow states all read it.
        val updateFragment = { type: Int ->
            dataType = type

            tag.text = tagName[searchType][dataType]
            cost_total.text = "0"  //清空之前的数值

            //根据机型和数据类型，在页面上显示说明文字
            if (classId == Product.G58.classId || classId == Product.G68.classId) {
                if (searchType == 0) {
                    desc.text = "*本界面耗气量显示值基于算法演算，数值取决于系统安装、用户使用习惯、器具燃烧换热系统的差异以及各类传感器本身的测量偏差等，且由于传输过程中存在滞后性，本界面耗气量仅供参考，显示值与实际使用值存在偏差。"
                } else {
                    desc.text = "*本界面耗水量显示值为累计生活热水水量，基于算法演算，数值取决于水量传感器本身的测量偏差等，且由于传输过程中存在滞后性，本界面耗水量仅供参考，显示值与实际使用值存在偏差。"
                }
            } else {
                desc.text = "*数据仅供参考，请以实际为准"
            }

            val year = yearMonthDay[dataType][0]
            val month = yearMonthDay[dataType][1]
            val day = yearMonthDay[dataType][2]
            val date = when (dataType) {
                // Each branch sets the indicator text, enables the arrows, and yields the date key
                // sent to the server: year-MM-dd, year-MM or year, with the zero-based month plus
                // one.
                0 -> {  //日耗气量日历
                    indicator.text = "${year}年${(month + 1).toString().padStart(2, '0')}月${day}日"
                    // Example: when today is shown, year, month and day all equal today's values,
                    // so each comparison is false and next is disabled.
                    next.isEnabled = year < calendar[Calendar.YEAR] || month < calendar[Calendar.MONTH] || day < calendar[Calendar.DAY_OF_MONTH]  //不能查看今天之后的数据
                    // Example: for January 1 of last year, year equals the current year minus one,
                    // month is 0 and day is 1, so all three tests fail and pre is disabled.
                    pre.isEnabled = year > calendar[Calendar.YEAR] - 1 || month >= 1 || day > 1  //只能查看前一年之后的数据

                    "$year-${(month + 1).toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}"
                }
                1 -> {  //月耗气量日历
                    indicator.text = "${year}年${(month + 1).toString().padStart(2, '0')}月"
                    next.isEnabled = year < calendar[Calendar.YEAR] || month < calendar[Calendar.MONTH]  //不能查看这个月之后的数据
                    pre.isEnabled = year > calendar[Calendar.YEAR] - 1 || month >= 1  //只能查看前一年之后的数据

                    "$year-${(month + 1).toString().padStart(2, '0')}"
                }
                2 -> {  //年耗气量日历
                    indicator.text = "${year}年"
                    next.isEnabled = year < calendar[Calendar.YEAR]    //不能查看今年之后的数据
                    pre.isEnabled = year > calendar[Calendar.YEAR] - 1      //只能查看前一年之后的数据

                    "$year"
                }
                else -> ""
            }

            //清空之前的数据
            fragments[type].apply {
                (this as ICostFragment).update(listOf(), 0, 0)
            }

            deviceService.gasWaterConsumption(date, dataType + 1, deviceId, "${searchType + 1}")
                .executeWithDefault(applicationContext) {
                    // The consumer gets null when the reply carries no data: nothing to show then.
                    if (it == null) return@executeWithDefault
                    // The total is shown as returned. The page gets the consumption list together
                    // with the view's year and zero-based month.
                    cost_total.text = it.total

                    fragments[type].apply {
                        (this as ICostFragment).update(it.consumption, year, month)
                    }
                }  //dataType需要加1 ， 1 - 日， 2 - 月，3 - 年
        }

        // Swiping is off, so the page changes only through the tabs and stays in step with
        // dataType.
        viewpager.isUserInputEnabled = false
        // The adapter hands out the pre-built fragments instead of creating new ones.
        viewpager.adapter = object: FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        tab_layout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The page is switched before the reload, so the data lands on the page that
                    // is now visible.
                    viewpager.currentItem = tab.position
                    updateFragment(tab.position)
                }
            }

            // Reselecting the current tab does nothing, so tapping it again does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })

        //月历页面点击日期事件
        (fragments[1] as ICostFragment).onDateClick { year, month, day ->
            yearMonthDay[0][0] = yearMonthDay[1][0]
            // Year and month come from the month view's stored date, not from the callback's
            // arguments; only the clicked day is taken. Selecting tab 0 fires onTabSelected, which
            // reloads the day view.
            yearMonthDay[0][1] = yearMonthDay[1][1]
            yearMonthDay[0][2] = day
            tab_layout.getTabAt(0)?.select()
        }

        //年历页面点击月份事件
        (fragments[2] as ICostFragment).onDateClick { year, month, day ->
            yearMonthDay[1][0] = yearMonthDay[2][0]
            // The year comes from the year view's state and the month from the click. Selecting
            // tab 1 then triggers the reload.
            yearMonthDay[1][1] = month
            tab_layout.getTabAt(1)?.select()
        }

        //选择查看耗气量
        cost_g.setOnClickListener {
            // This guard skips the reload when gas is already selected. Otherwise the two buttons
            // swap their styles and the current view reloads with its date kept.
            if (searchType != 0) {
                searchType = 0
                cost_g.setTextColor(Color.WHITE)
                cost_g.setBackgroundResource(R.drawable.product_type_left_selected)
                cost_w.setTextColor(0xFF18B5A6.toInt())
                cost_w.setBackgroundResource(R.drawable.product_type_right_unselected)

                updateFragment(viewpager.currentItem)
            }
        }

        //选择查看耗水量
        cost_w.setOnClickListener {
            // The mirror of the gas handler. The water button takes the selected style, the gas
            // button the unselected one, and the current view reloads.
            if (searchType != 1) {
                searchType = 1
                cost_w.setTextColor(Color.WHITE)
                cost_w.setBackgroundResource(R.drawable.product_type_left_selected)
                cost_g.setTextColor(0xFF18B5A6.toInt())
                cost_g.setBackgroundResource(R.drawable.product_type_right_unselected)

                updateFragment(viewpager.currentItem)
            }
        }

        //处理箭头点击事件
        pre.setOnClickListener {
            val year = yearMonthDay[dataType][0]
            val month = yearMonthDay[dataType][1]
            val day = yearMonthDay[dataType][2]
            // Days in each month. February is set by the Gregorian leap rule, so a year divisible
            // by 100 but not by 400 gets 28.
            val monthLenght = intArrayOf(31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                monthLenght[1] = 29
            } else {
                monthLenght[1] = 28
            }

            when (dataType) {
                0 -> {
                    // Example: day 1 of March goes to the last day of February, 28 or 29. Day 1 of
                    // January rolls back to December 31 of the previous year.
                    if (day > 1) {
                        yearMonthDay[0][2] = day - 1
                    } else {
                        if (month == 0) {
                            yearMonthDay[0][0] = year - 1
                            yearMonthDay[0][1] = 11
                            yearMonthDay[0][2] = 31
                        } else {
                            yearMonthDay[0][1] = month -  1
                            yearMonthDay[0][2] = monthLenght[month - 1]
                        }
                    }
                }
                1 -> {
                    // January wraps to December of the previous year. Any other month steps back
                    // by one.
                    if (month > 0) {
                        yearMonthDay[1][1] = month - 1
                    } else {
                        yearMonthDay[1][0] = year - 1
                        yearMonthDay[1][1] = 11
                    }
                }
                2 -> {
                    yearMonthDay[2][0] = year - 1
                }
            }
            // Reloading also re-evaluates both arrow states for the new date.
            updateFragment(dataType)
        }

        next.setOnClickListener {
            val year = yearMonthDay[dataType][0]
            val month = yearMonthDay[dataType][1]
            val day = yearMonthDay[dataType][2]
            val monthLenght = intArrayOf(31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                monthLenght[1] = 29
            } else {
                monthLenght[1] = 28
            }

            when (dataType) {
                0 -> {
                    // The month length uses the stored year, so February 28 moves to the 29th only
                    // in a leap year. The last day of a month moves to day 1 of the next month,
                    // and December 31 moves to January 1 of the next year.
                    if (day < monthLenght[month]) {
                        yearMonthDay[0][2] = day + 1
                    } else {
                        if (month < 11) {
                            yearMonthDay[0][1] = month + 1
                            yearMonthDay[0][2] = 1
                        } else {
                            yearMonthDay[0][0] = year + 1
                            yearMonthDay[0][1] = 0
                            yearMonthDay[0][2] = 1
                        }
                    }
                }
                1 -> {
                    // December wraps to January of the next year. Any other month steps forward by
                    // one.
                    if (month < 11) {
                        yearMonthDay[1][1] = month + 1
                    } else {
                        yearMonthDay[1][0] = year + 1
                        yearMonthDay[1][1] = 0
                    }
                }
                2 -> {
                    yearMonthDay[2][0] = year + 1
                }
            }
            updateFragment(dataType)
        }

        // The tabs were added before the listener was attached, so no selection callback has fired
        // yet. This call performs the first load of the day view.
        updateFragment(dataType)
    }
}
