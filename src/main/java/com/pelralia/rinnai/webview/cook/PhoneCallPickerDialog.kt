/*
 * A bottom sheet with cancel and call buttons. Cancel dismisses the sheet. Call dials a fixed
 * number with ACTION_CALL when CALL_PHONE is already granted, and otherwise asks for that
 * permission with request code 1. The sheet places no call after the request itself, so a later
 * tap checks the permission again.
 */
package com.pelralia.rinnai.webview.cook

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PhoneCallPickerDialog : BottomSheetDialogFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_call_phone_picker, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cancelTV = view.findViewById<TextView>(R.id.cancelCallPhone)

        val callPhone = view.findViewById<TextView>(R.id.callPhone)

        cancelTV.also {
            it.setOnClickListener {
                singleClick {
                    dismiss()
                }
            }
        }

        callPhone.also {
            it.setOnClickListener {
                singleClick {
                    // The activity is null once the sheet is detached, and in that case the tap
                    // does nothing.
                    activity?.let { activity ->
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.CALL_PHONE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            val intent = Intent()
                            // ACTION_CALL dials at once without the dialer's confirmation, which
                            // is why CALL_PHONE is checked first. Starting it without the grant
                            // throws a SecurityException.
                            intent.action = Intent.ACTION_CALL
                            intent.data = Uri.parse("tel:" + "4000000000")
                            startActivity(intent)
                        } else {
                            // Because this request is made on the activity, its result goes to the
                            // host activity's permission callback rather than to this fragment.
                            activity?.let { it1 ->
                                ActivityCompat.requestPermissions(
                                    it1, arrayOf(Manifest.permission.CALL_PHONE),
                                    1
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
