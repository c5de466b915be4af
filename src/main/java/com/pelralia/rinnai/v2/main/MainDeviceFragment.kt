/*
 * Shows the device list: the view is inflated, then its RecyclerView gets a vertical linear layout
 * and an inline adapter whose rows all open DeviceBaseActivity for the E51 product. The host
 * activity must be a BaseActivityV2, since onResume casts to it to set the title.
 */
package com.pelralia.rinnai.v2.main

import com.pelralia.rinnai.furnace.R

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class MainDeviceFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_device,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_device)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        val list = listOf(
            ShowInfo(Product.E51.classId,R.drawable.ic_launcher_background,"E33系列燃气热水器")
        )

        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val rowView = layoutInflater.inflate(R.layout.rv_device_item,parent,false)
                val holder = object : RecyclerView.ViewHolder(rowView) {}

                // The listener ignores position, so every row launches the same Intent with dv
                // true and dt set to Product.E51.classId.
                holder.itemView.setOnClickListener {
                    startActivity(
                        Intent(requireActivity(), DeviceBaseActivity::class.java)
                            .putExtra("dv",true)
                            .putExtra("dt",Product.E51.classId)
                    )
                }

                return holder
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            }

            override fun getItemCount(): Int {
                // The row count is a constant four, not taken from any data.
                return 4
            }

        }

    }

    /**
     * Describes one device entry: its product class id, a drawable resource for the cover and a
     * display label.
     */
    data class ShowInfo(val classId: String, @DrawableRes val cover: Int, val label: String)

    override fun onResume() {
        super.onResume()
        (requireActivity() as BaseActivityV2).setTitle("功能体验")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
