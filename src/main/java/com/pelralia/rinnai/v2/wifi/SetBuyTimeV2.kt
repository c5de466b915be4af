/*
 * Step of the Wi-Fi setup flow where the user picks an initial purchase time. A tap on the chooser
 * opens DateRangePickerDialog, and the label mirrors CookBuyTimeViewModel.selectedData. Next
 * either warns that no time is set, or saves the label text to SharedPreferences and replaces the
 * flow container with SetTipFragmentV2.
 */
package com.pelralia.rinnai.v2.wifi

import com.pelralia.rinnai.furnace.R

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.v2.hotwatermachine.DateRangePickerDialog
import com.pelralia.xingxing.uikit.util.singleClick

class SetBuyTimeV2 : Fragment() {

    private val vm: WifiModelV2 by lazy {
        ViewModelProviders.of(requireActivity()).get(WifiModelV2::class.java)
    }


    private lateinit var timeViewModel: CookBuyTimeViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        val root = inflater.inflate(R.layout.wifi_fragment_set_buy_time_v2, container,false)
        // Scoped to the activity rather than the fragment, so any component that gets it from the
        // same activity shares this instance, and the value outlives this fragment's view.
        timeViewModel = ViewModelProvider(requireActivity()).get(CookBuyTimeViewModel::class.java)


        var tvBuyTime=root.findViewById<TextView>(R.id.wifi_tvBuyTime)

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        // LiveData replays the last value when the view is re-attached, which restores the label.
        timeViewModel.selectedData.observe(viewLifecycleOwner, Observer { newData ->
            Log.d("selectedData", "新值：$newData")
            tvBuyTime.text=newData
        })


        root.findViewById<LinearLayout>(R.id.choose_layout).setOnClickListener {
            singleClick() {
                DateRangePickerDialog().apply {
                    show(parentFragmentManager, tag)
                }
            }
        }


        var tvNext=root.findViewById<TextView>(R.id.wifi_tvNextStep)
        tvNext.setOnClickListener {
            singleClick {

                // Compares the label with the not-set text; while the label still shows it, Next
                // only shows a toast.
                if(tvBuyTime.text.toString()=="未设置"){
                    Toast.makeText(context, "请先设置初始购买时间", Toast.LENGTH_SHORT).show()

                }else {
                    val sp = context?.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                    sp?.edit()?.putString("cook_buy_time", tvBuyTime.text.toString())?.apply()

                    val fragment = SetTipFragmentV2()
                    requireActivity().supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.vConnectStatusContainer, fragment)
                        .commit()
                }
            }
        }

        return root
    }

}
