/*
 * Lists recent Wi-Fi configuration log entries for the stored phone number and lets the user
 * register one as a device. Entries are read once from the local database in onViewCreated and
 * captured by an anonymous adapter. Tapping an entry younger than twenty minutes adjusts its MAC
 * when needed and calls addDevice with that MAC and the entry's auth code. On success it finishes
 * the activity.
 */
package com.pelralia.rinnai.v2

import android.icu.text.DateFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY

import java.util.Locale

class WifiConfigLogFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wifi_log_fragment, container, false)
    }

    /**
     * The host must be SimpleActivity, because any other host makes the cast in this method throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SimpleActivity).setTitle("联网记录")

        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        // The window is 1000*60*60*7 ms = 25,200,000 ms, so only entries from the last seven hours
        // are shown. A null database gives an empty list.
        val datas = RinnaiDatabase.INSTANCE?.wifidao()
            ?.findConfigLog(
                KEY_REPOSITORY.PHONE_NUMBER,
                System.currentTimeMillis() - 1000 * 60 * 60 * 7
            ) ?: emptyList()

        val inflater = LayoutInflater.from(view.context)
        // With an ICU skeleton, the output follows the locale's arrangement of these fields rather
        // than this literal pattern.
        val ft = DateFormat.getInstanceForSkeleton("yyyy-MM-dd HH:mm:ss")

        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = inflater.inflate(R.layout.log_item, parent, false)
                val holder = object : RecyclerView.ViewHolder(view) {}
                holder.itemView.setOnClickListener {
                    // bindingAdapterPosition is NO_POSITION (-1) while the item is being removed
                    // or rebound, hence the range check.
                    val pos = holder.bindingAdapterPosition
                    if (pos < 0 || pos >= datas.size) {
                        return@setOnClickListener
                    }
                    val data = datas[pos]
                    // Only entries younger than 1000*60*20 ms (twenty minutes) can be added, and
                    // taps on older entries do nothing.
                    if (data.timestamp + 1000 * 60 * 20 > System.currentTimeMillis()) {
                        var mac = data.mac
                        // drop the leading '?' and step the last four hex digits back by one
                        if (mac.startsWith("?") && mac.length == 13) {
                            // For example, "?AABBCCDD0010" gives prefix "AABBCCDD" and suffix
                            // "0010" = 16; minus one is 15, padded to "000F", so mac becomes
                            // "AABBCCDD000F".
                            val prefix = mac.substring(1, 9)
                            val suffix = mac.substring(9, 13)
                            // A suffix of 0000 cannot be stepped back without going negative, so
                            // the user is asked to redo the network setup instead.
                            if (suffix == "0000") {
                                Toast.makeText(
                                    requireContext(),
                                    "请重新进行联网操作，或请开发人员处理！",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@setOnClickListener
                            }
                            var last = suffix.toInt(16)
                            last -= 1
                            mac = "$prefix${last.toString(16).uppercase(Locale.ROOT).padStart(4, '0')}"
                        }
                        val code = data.authCode
                        // No call is made if the fragment is already detached. The block passed to
                        // executeWithDefault shows a toast and finishes the host activity.
                        activity?.let { act ->
                            deviceService.addDevice("我的设备", mac, code, "", "").executeWithDefault(
                                act
                            ) {
                                Toast.makeText(
                                    requireContext(),
                                    "操作成功",
                                    Toast.LENGTH_SHORT
                                ).show()
                                act.finish()
                            }
                        }
                    }
                }
                return holder
            }

            override fun getItemCount(): Int {
                return datas.size
            }

            // The root of log_item must be a ViewGroup whose first four children are TextViews,
            // filled in order with MAC and auth code, formatted time, event, and auth code.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

                ((holder.itemView as ViewGroup).getChildAt(0) as TextView)
                    .text = "${datas[position].mac}\n${datas[position].authCode}"
                ((holder.itemView as ViewGroup).getChildAt(1) as TextView)
                    .text = "${ft.format(datas[position].timestamp)}"
                ((holder.itemView as ViewGroup).getChildAt(2) as TextView)
                    .text = "${datas[position].event}"
                ((holder.itemView as ViewGroup).getChildAt(3) as TextView)
                    .text = "${datas[position].authCode}"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
