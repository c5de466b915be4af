/*
 * Bottom-sheet date picker that shares state through an activity-scoped CookBuyTimeViewModel. It
 * reports its visibility on start and on dismiss, and seeds the picker from a "param1" date
 * argument or from today. It keeps the chosen date as a yyyy-MM-dd string and publishes it when
 * the user confirms. The model is obtained in onViewCreated, which must run before onStart uses
 * it.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.wifi.CookBuyTimeViewModel
import com.pelralia.rinnai.v2.wifi.CustomDatePicker
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

class DateRangePickerDialog : BottomSheetDialogFragment() {
    /**
     * Holds the param1 argument as text; a missing argument becomes "null" through toString, which
     * the check below treats like an empty one.
     */
    private lateinit var buytime: String

    /**
     * Set in onViewCreated; onStart and onDismiss use it afterwards.
     */
    internal lateinit var cookerBuyTimeModel: CookBuyTimeViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        buytime = arguments?.getString("param1").toString()
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_date_range_picker, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onStart() {
        super.onStart()
        cookerBuyTimeModel.setVisibleData(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cookerBuyTimeModel.setVisibleData(false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope lets the screen that opened the sheet observe the same instance.
        cookerBuyTimeModel = ViewModelProvider(requireActivity()).get(CookBuyTimeViewModel::class.java)
        // 设置开始日期最小值为2000年1月1日
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so month 0 is January; the time of day stays at the
        // current time.
        calendar.set(2000, 0, 1)
        requireView().findViewById<CustomDatePicker>(R.id.startDatePicker).minDate =
            calendar.timeInMillis
        // 设置日期最大值为当前日期
        val endCalendar = Calendar.getInstance()
        requireView().findViewById<CustomDatePicker>(R.id.startDatePicker).maxDate =
            endCalendar.timeInMillis

        // Ref.ObjectRef gives the listeners below one mutable holder, which always contains the
        // date that confirm will publish.
        val selectDate = Ref.ObjectRef<String>().apply {
            element = ""
        }
        // The argument must be in yyyy-MM-dd form with three numeric parts, or the split and toInt
        // calls throw. The month is shifted to zero-based for the picker, so "03" becomes 2.
        if (buytime.isNotEmpty() && buytime != "null") {
            selectDate.element = buytime
            val startDateStr = buytime.split("-")
            // 设置初始值（可选）
            requireView().findViewById<CustomDatePicker>(R.id.startDatePicker).init(startDateStr[0].toInt(),startDateStr[1].toInt() - 1, startDateStr[2].toInt(),
                DatePicker.OnDateChangedListener { view, year, monthOfYear, dayOfMonth ->

                }
            )
        }else {
            // Without a usable argument, the picker starts on today and that date is the default
            // selection.
            val formattedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                Calendar.getInstance().time
            )
            val startDateStr = formattedDate.split("-")
            selectDate.element = formattedDate
            // 设置初始值（可选）
            requireView().findViewById<CustomDatePicker>(R.id.startDatePicker).init(startDateStr[0].toInt(), startDateStr[1].toInt() - 1, startDateStr[2].toInt(),
                DatePicker.OnDateChangedListener { view, year, monthOfYear, dayOfMonth ->

                }
            )
        }
        // 获取按钮并设置点击事件
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            singleClick {
                dismiss()
            }
        }
        // 获取按钮并设置点击事件
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Confirm publishes the current selection, which is still the initial date if the
            // picker was never changed.
            singleClick {
                dismiss()
                cookerBuyTimeModel.setSelectedData(selectDate.element)
            }
        }
        // 设置回调监听器
        requireView().findViewById<CustomDatePicker>(R.id.startDatePicker).setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
            Log.d("NumberPicker_left","新值：$year," + "$monthOfYear," + "$dayOfMonth")
            // monthOfYear is zero-based, so one is added; month and day are zero-padded, so month
            // 2 and day 5 become "-03-05" after the year.
            selectDate.element = year.toString()+ "-" + (monthOfYear + 1).toString().padStart(2, '0') + "-" + dayOfMonth.toString().padStart(2, '0')
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object
}
