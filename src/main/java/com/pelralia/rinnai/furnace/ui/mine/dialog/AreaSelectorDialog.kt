/*
 * Shows a bottom picker with three wheels for province, city and county. It builds them from a
 * flat list of area entities, grouped by parent id into a root list and a map of child lists. Each
 * wheel's callback stores the chosen entity, and the upper two also refill the wheels below and
 * reset them to their first entry. setSelected can preload a choice by ids before showing.
 * onCreate either builds the wheels from the given list or, when it has too few roots, refetches
 * the areas from the user service and stores them locally. The finish button passes the current
 * three choices to onFinish.
 */
package com.pelralia.rinnai.furnace.ui.mine.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.AreaEntity
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.xingxing.uikit.dialog.BottomDialog
import com.pelralia.xingxing.uikit.view.WheelView

/**
 * description: 城市选择对话框，可以选择到县一级的地址
 */

class AreaSelectorDialog(context: Context, all: List<AreaEntity>, private val showAll: Boolean = false, private val onFinish: (area1: AreaEntity?, area2: AreaEntity?, area3: AreaEntity?)-> Unit): BottomDialog(context){

    companion object {
        /**
         * Id of the synthetic "全部" entries added in showAll mode; callers can compare a returned
         * entity's id against it to tell a whole-level choice from a real area.
         */
        val ALL_ID = "allid"
        /**
         * Id of the synthetic root added in showAll mode, whose child list holds a single "全部"
         * entry.
         */
        private val TOP_ID = "00"
    }

    /** 当前选择的省厅对象 */
    private var topResult: AreaEntity? = null
    /** 当前选择的地市对象 */
    private var midResult: AreaEntity? = null
    /** 当前选择的县区对象 */
    private var endResult: AreaEntity? = null

    /** 省厅级列表集合，根级 */
    private val topList = ArrayList<AreaEntity>()
    /** 地市级/县区级列表集合 */
    private val areaListMap = HashMap<String, MutableList<AreaEntity>>()

    init {
        doInit(all)
    }

    override fun getLayoutRes() = R.layout.dialog_area_select

    /** 省厅选择滚轮回调 */
    private val onTopSelected = object : WheelView.OnSelected {
        override fun onSelected(i: Int) {
            topResult = topList[i]
            // Picking a top entry resets both lower levels to index 0, so get(0) needs a non-empty
            // child list, which showAll guarantees through its leading "全部" entry. A top entry
            // with no child list leaves midResult and endResult null.
            midResult = areaListMap[topResult?.id]?.get(0)
            endResult = areaListMap[midResult?.id]?.get(0)
            areaListMap[topResult?.id]?.also {
                findViewById<WheelView>(R.id.mid_wheel).refresh(it.map { item -> item.name })
            }
            // The end wheel is emptied when the new city has no children, so it does not keep
            // showing counties of the previous city.
            areaListMap[midResult?.id]?.also {
                findViewById<WheelView>(R.id.end_wheel).refresh(it.map { item -> item.name })
            } ?: findViewById<WheelView>(R.id.end_wheel).refresh(emptyList())
        }
    }

    /** 城市选择滚轮回调 */
    private val onMidSelected = object : WheelView.OnSelected {
        override fun onSelected(i: Int) {
            // i indexes the current top entry's child list, the same list the mid wheel was last
            // refreshed with.
            midResult = areaListMap[topResult?.id]?.get(i)
            endResult = areaListMap[midResult?.id]?.get(0)

            areaListMap[midResult?.id]?.also {
                findViewById<WheelView>(R.id.end_wheel).refresh(it.map { item -> item.name })
            } ?: findViewById<WheelView>(R.id.end_wheel).refresh(emptyList())
        }
    }

    /** 县区选择滚轮回调 */
    private val onEndSelected = object: WheelView.OnSelected {
        override fun onSelected(i: Int) {
            endResult = areaListMap[midResult?.id]?.get(i)
        }
    }

    /** 按上级 id 把区域分组，无上级的作为根级 */
    private fun doInit(list: List<AreaEntity>) {
        // Clearing first lets doInit run again on fetched data without keeping entries from an
        // earlier call.
        topList.clear()
        areaListMap.clear()
        if (showAll) {
            topList.add(AreaEntity(TOP_ID, "", "地区"))
            areaListMap[TOP_ID] = ArrayList<AreaEntity>().apply {
                add(AreaEntity(ALL_ID, TOP_ID, "全部"))
            }
        }
        list.forEach {
            if (TextUtils.isEmpty(it.pid)) {
                topList.add(it)
            } else {
                // pid is non-empty in this branch. The first child seen for a parent creates its
                // list, seeded in showAll mode with a "全部" entry carrying that parent id, so
                // children c1 and c2 of p give [全部, c1, c2].
                areaListMap.getOrPut(it.pid!!) {
                    ArrayList<AreaEntity>().apply {
                        if (showAll) {
                            add(AreaEntity(ALL_ID, it.pid, "全部"))
                        }
                    }
                }.add(it)
            }
        }
    }

    /**
     * Each id is looked up only among the children of the level above. If all three resolve, their
     * names are joined by spaces, so names A, B and C give "A B C". If any is missing, all three
     * are cleared and "请选择" is returned. Call this before showing so that initView and onStart use
     * the choice.
     */
    fun setSelected(tid: String, mid: String, eid: String): String {
        topResult = topList.firstOrNull { it.id == tid }
        midResult = areaListMap[topResult?.id]?.firstOrNull{ it.id == mid }
        endResult = areaListMap[midResult?.id]?.firstOrNull{ it.id == eid }

        var address = ""
        if (topResult != null && midResult != null && endResult != null) {
            address = topResult!!.name + " " + midResult!!.name + " " + endResult!!.name
        } else {
            topResult = null
            midResult = null
            endResult = null
            address = "请选择"
        }
        return address
    }

    /** 窗口已显示，更新列表选中状态 */
    override fun onStart() {
        super.onStart()
        // Runs after the wheels are filled and reapplies the stored positions, using 0 for lower
        // levels without a child list.
        findViewById<WheelView>(R.id.top_wheel).setIndext(topList.indexOf(topResult))
        findViewById<WheelView>(R.id.mid_wheel).setIndext(areaListMap[topResult?.id]?.indexOf(midResult) ?: 0)
        findViewById<WheelView>(R.id.end_wheel).setIndext(areaListMap[midResult?.id]?.indexOf(endResult) ?: 0)
    }

    private fun initView() {
        findViewById<WheelView>(R.id.top_wheel).refresh(topList.map{it.name})
        findViewById<WheelView>(R.id.top_wheel).setOnSelected(onTopSelected)
        findViewById<WheelView>(R.id.mid_wheel).setOnSelected(onMidSelected)
        findViewById<WheelView>(R.id.end_wheel).setOnSelected(onEndSelected)

        // Positions come from results preloaded by setSelected; without them each wheel starts at
        // index 0.
        val index1 = topResult?.let { topList.indexOf(it) } ?: 0
        val index2 = midResult?.let { areaListMap[topResult?.id]?.indexOf(it) } ?: 0
        val index3 = endResult?.let { areaListMap[midResult?.id]?.indexOf(it) } ?: 0

        //刷新子选项列表需要调用选择回调事件，那就先调用，再设置默认选中
        onTopSelected.onSelected(index1)
        onMidSelected.onSelected(index2)
        onEndSelected.onSelected(index3)

        findViewById<WheelView>(R.id.top_wheel).setIndext(index1)
        findViewById<WheelView>(R.id.mid_wheel).setIndext(index2)
        findViewById<WheelView>(R.id.end_wheel).setIndext(index3)

        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.finish_btn).setOnClickListener {
            // mid and end may be null when the chosen level has no children.
            onFinish(topResult!!, midResult, endResult)
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Two or fewer roots, counting the showAll pseudo root, triggers a reload from the user
        // service.
        if (topList.size <= 2) {
            val dao = RinnaiDatabase.get(context).areaDao()
            // The local table is cleared before the request is sent, whatever the request's
            // outcome.
            dao.clear()
            user.getArea().executeWithDefault(context){ data -> data?.let {
                if (it.list.isNotEmpty()) {
                    val areas = ArrayList<AreaEntity>(it.list.size).apply {
                        // map fills areas as a side effect, and its result list holds the same
                        // converted items, which are inserted into the local table.
                        it.list.map {entity ->
                            entity.toEntity().also {item ->
                                add(item)
                            }
                        }.also {
                            dao.insertArea(it)
                        }
                    }
                    // Wheels are filled and listeners set only when the response has areas.
                    doInit(areas)
                    initView()
                }
            } }
        } else {
            initView()
        }
    }

}
