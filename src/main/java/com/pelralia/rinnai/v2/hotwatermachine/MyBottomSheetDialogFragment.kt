/*
 * This is a bottom-sheet minute picker that works through the activity-scoped
 * HotWaterTemporaryTimeViewModel. It preselects a wheel of 30 to 240 minutes from minuteData and
 * tracks the chosen minutes while the wheel moves. On confirm it publishes them with a 分 suffix as
 * selectedData. onStart sets visibleData to true and onDismiss sets it back to false.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MyBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * This is assigned in onViewCreated, and onStart and onDismiss both rely on that having
     * happened first.
     */
    lateinit var timeViewModel: HotWaterTemporaryTimeViewModel
    /**
     * This is the number of minutes per wheel position, so wheel value v means step * v minutes.
     */
    private val step = 30

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bottom_sheet_hot_water_temporary, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }


    override fun onStart() {
        super.onStart()
        //可见可手势滑动
        timeViewModel.setVisibleData(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModelProvider = ViewModelProvider(requireActivity())
        timeViewModel = viewModelProvider.get(HotWaterTemporaryTimeViewModel::class.java)

        //左分钟选
        requireView().findViewById<NumberPicker>(R.id.left_picker).minValue = 1
        // Positions 1 to 8 match the eight labels built below: 30, 60, and so on up to 240.
        requireView().findViewById<NumberPicker>(R.id.left_picker).maxValue = 8
        requireView().findViewById<NumberPicker>(R.id.left_picker).wrapSelectorWheel = false
        var times = (30..240 step step).map { "$it"+"分" }.toTypedArray()
        requireView().findViewById<NumberPicker>(R.id.left_picker).displayedValues = times

        //默认对应滚轮 定时选择框对应位置
        var selectMinte = 0
        // The wheel value is minutes / step, so "90" selects position 3 (90分). Integer division
        // drops the remainder: "100" also lands on 3, while selectMinte keeps 100. A non-numeric
        // string throws here.
        timeViewModel.minuteData.observe(viewLifecycleOwner) { data ->
            requireView().findViewById<NumberPicker>(R.id.left_picker).value =(data.toInt()/ step)
            selectMinte = (data.toInt())
        }

        //取消
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            singleClick {
                //隐藏弹框
                dismiss()
            }
        }

        //确定
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // selectMinte holds the last wheel choice, or the observed minutes if the wheel never
            // moved. It is published as, for example, "120分".
            singleClick {
                //隐藏弹框
                dismiss()
                timeViewModel.setSelectedData("$selectMinte"+"分")
            }
        }

        //滑动滚轮记录选择的分钟
        requireView().findViewById<NumberPicker>(R.id.left_picker).setOnValueChangedListener { picker, oldVal, newVal ->
            selectMinte = ((step * newVal))
            // newVal 4 maps to 120 minutes in the assignment above.
            Log.d("NumberPicker_left", "新值：$newVal")
        }

    }


    override fun onDismiss(dialog: DialogInterface) {
        // This runs for the cancel and confirm buttons as well as other dismissals, so visibleData
        // always returns to false.
        super.onDismiss(dialog)
        //弹框消失则 设让手势不可用
        timeViewModel.setVisibleData(false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
