/*
 * A bottom sheet that offers three intervals. A tap dismisses it and publishes "5", "10" or "20"
 * to the TimeIntervalViewModel it shares with the host activity. The sheet also sets the model's
 * visibility flag to true in onStart and to false in onDismiss.
 */
package com.pelralia.rinnai.webview.cook

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TimeIntervalDialog : BottomSheetDialogFragment() {

    /**
     * lateinit: assigned in onViewCreated, which the fragment lifecycle runs before onStart reads
     * it. onDismiss relies on it being set as well.
     */
    lateinit var timeViewModel: TimeIntervalViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_time_interval, container, false);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        timeViewModel.setVisibleData(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        timeViewModel.setVisibleData(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to requireActivity() so that the activity and this sheet get the same instance. A
        // fragment-scoped provider would give a private copy that the activity never sees.
        timeViewModel = ViewModelProvider(requireActivity()).get(TimeIntervalViewModel::class.java)

        val firstTV = view.findViewById<TextView>(R.id.first_tv)
        val secondTV = view.findViewById<TextView>(R.id.second_tv)
        val thirdTV = view.findViewById<TextView>(R.id.third_tv)

        firstTV.also {
            it.setOnClickListener {
                singleClick {
                    dismiss()
                    // The value goes into the activity-scoped model, so it still reaches observers
                    // after dismiss() starts closing the sheet.
                    timeViewModel.setSelectedTimeIntervalData("5")
                }
            }
        }
        secondTV.also {
            it.setOnClickListener {
                singleClick {
                    dismiss()
                    timeViewModel.setSelectedTimeIntervalData("10")
                }
            }
        }
        thirdTV.also {
            it.setOnClickListener {
                singleClick {
                    dismiss()
                    timeViewModel.setSelectedTimeIntervalData("20")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
