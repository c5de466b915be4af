/*
 * Builds a fixed catalogue of demo device rows from one inflated layout and sends each tap to a
 * device screen. All setup happens once in onViewCreated. Each row is found by id, gets a product
 * alias name, a cover image and optional status icons or tags, and then a click listener. That
 * listener starts DeviceBaseActivity with the boolean extra "dv" set to true and the matching
 * Product classId under "dt". The E89 and C35 rows also carry a text view that opens
 * TestConfigEspActivity instead. The fragment keeps no fields, so recreating the view simply
 * repeats the same wiring.
 */
package com.pelralia.rinnai.v2.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.TestConfigEspActivity

/**
 * Fragment whose only job is to fill in and link the rows of fragment_virtual_device; nothing is
 * loaded from a network or store, and every label and image comes from Product or drawable
 * resources.
 */
class VirtualDeviceFragment : Fragment() {

    /**
     * Passes attachToRoot false because the fragment manager adds the returned view to the
     * container itself; attaching here as well would add the view to its parent twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_virtual_device, container, false)
    }

    /**
     * Every id looked up below must exist in the inflated layout. If one is missing, findViewById
     * returns null and the first call on it throws, so none of the rows after it would be wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sink row sets only a click listener, so its name and image are whatever the layout
        // declares; unlike the other rows, no Product alias name is written into it.
        view.findViewById<View>(R.id.item_sink).setOnClickListener {
            // Every row builds the same kind of Intent; only the Product classId under "dt"
            // differs, so DeviceBaseActivity must tell the devices apart by that value alone.
            startActivity(
                Intent(requireActivity(), DeviceBaseActivity::class.java)
                    .putExtra("dv", true)
                    .putExtra("dt", Product.E51.classId)
            )
        }
        // apply makes the row the receiver, so the nested findViewById calls search only inside
        // this row. That matters because the rows reuse the same child ids (tv_name, img_cover,
        // tag_water), and a lookup on the root view would return only the first match.
        view.findViewById<View>(R.id.item_cooker_20).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.E65.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.cooker_20)
            // The E65, E75, GS87r, E89 and GC67r rows all make tag_water visible; the water-heater
            // rows further down hide it instead.
            findViewById<View>(R.id.tag_water).visibility = View.VISIBLE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.E65.classId)
                )
            }
        }
        // Same pattern as the row above, with the E75 alias name and its own cover drawable.
        view.findViewById<View>(R.id.item_cooker_25).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.E75.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.cooker_25)
            findViewById<View>(R.id.tag_water).visibility = View.VISIBLE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.E75.classId)
                )
            }
        }
        // GS87r shares the cooker row pattern; only the text, cover and classId change.
        view.findViewById<View>(R.id.item_healthy_cooker).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.GS87r.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.cooker_health)
            findViewById<View>(R.id.tag_water).visibility = View.VISIBLE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.GS87r.classId)
                )
            }
        }
        // The E89 row has a second tap target nested inside it.
        view.findViewById<View>(R.id.item_cooker_e89).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.E89.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.cooker_89)
            findViewById<View>(R.id.tag_water).visibility = View.VISIBLE
            // This child text view has its own listener, so a tap on it opens
            // TestConfigEspActivity and does not trigger the row's DeviceBaseActivity launch
            // below.
            findViewById<TextView>(R.id.tv_timing_jump).setOnClickListener {
                startActivity(Intent(requireActivity(), TestConfigEspActivity::class.java))
            }
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.E89.classId)
                )
            }
        }
        // The GC67r row follows the same cooker pattern with its own cover and classId.
        view.findViewById<View>(R.id.item_cooker_gc67r).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.GC67r.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.gc67r)
            findViewById<View>(R.id.tag_water).visibility = View.VISIBLE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.GC67r.classId)
                )
            }
        }
        // The R66G row is wired the same way as the cookers, including showing tag_water.
        view.findViewById<View>(R.id.item_r66g).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.R66G.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.r66g)
            findViewById<View>(R.id.tag_water).visibility = View.VISIBLE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.R66G.classId)
                )
            }
        }
        // The thermostat row also replaces its no-network and no-water-flow icons and the three
        // images inside group_set_temp with the small4 drawable set.
        view.findViewById<View>(R.id.item_heat_thermostat).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.HeatPumperThermostat.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.p2_devicelist_small)
            findViewById<ImageView>(R.id.img_no_network)
                .setImageResource(R.drawable.p2_disa_small4)
            findViewById<ImageView>(R.id.img_no_water_flow)
                .setImageResource(R.drawable.p2_disb_small4)
            // The children are reached by position, not by id, so the layout must keep at least
            // three children in this order. If one is missing, getChildAt returns null and the
            // cast throws; if one is not an ImageView, the cast throws as well.
            val groupSetTemp = findViewById<ViewGroup>(R.id.group_set_temp)
            // Child 0 gets the p2_number_small4 image, child 1 p2_numa_small4 and child 2 the
            // ic_signed mipmap; reordering the layout children would swap which image lands where.
            groupSetTemp.getChildAt(0).let {
                (it as ImageView).setImageResource(R.drawable.p2_number_small4)
            }
            groupSetTemp.getChildAt(1).let {
                (it as ImageView).setImageResource(R.drawable.p2_numa_small4)
            }
            groupSetTemp.getChildAt(2).let {
                (it as ImageView).setImageResource(R.mipmap.ic_signed)
            }
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.HeatPumperThermostat.classId)
                )
            }
        }
        // The G68, G58, G53 and C35 rows use the mipmap dis_a and dis_b status icons rather than
        // the small4 drawables. They leave tag_water untouched, so its visibility is whatever the
        // layout declares.
        view.findViewById<View>(R.id.item_g68).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.G68.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.g68)
            findViewById<ImageView>(R.id.img_no_network)
                .setImageResource(R.mipmap.dis_a)
            findViewById<ImageView>(R.id.img_no_water_flow)
                .setImageResource(R.mipmap.dis_b)
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.G68.classId)
                )
            }
        }
        // G58 is identical to G68 apart from the alias name, cover drawable and classId.
        view.findViewById<View>(R.id.item_g58).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.G58.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.g58)
            findViewById<ImageView>(R.id.img_no_network)
                .setImageResource(R.mipmap.dis_a)
            findViewById<ImageView>(R.id.img_no_water_flow)
                .setImageResource(R.mipmap.dis_b)
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.G58.classId)
                )
            }
        }
        // G53 likewise differs from G68 only in name, cover and classId.
        view.findViewById<View>(R.id.item_g53).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.G53.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.g53)
            findViewById<ImageView>(R.id.img_no_network)
                .setImageResource(R.mipmap.dis_a)
            findViewById<ImageView>(R.id.img_no_water_flow)
                .setImageResource(R.mipmap.dis_b)
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.G53.classId)
                )
            }
        }
        // The row id says phe but the content and classId come from Product.C35.
        view.findViewById<View>(R.id.item_phe).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.C35.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.c35)
            findViewById<ImageView>(R.id.img_no_network)
                .setImageResource(R.mipmap.dis_a)
            findViewById<ImageView>(R.id.img_no_water_flow)
                .setImageResource(R.mipmap.dis_b)
            // This jump text has its own id, tv_timing_jump_phe, rather than the tv_timing_jump
            // used in the E89 row; both lead to the same TestConfigEspActivity.
            findViewById<TextView>(R.id.tv_timing_jump_phe).setOnClickListener {
                startActivity(Intent(requireActivity(), TestConfigEspActivity::class.java))
            }
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.C35.classId)
                )
            }
        }
        // The two hwt rows hide all four tags (water, power, flame, inter_temp) with GONE, which
        // also frees their layout space, unlike INVISIBLE.
        view.findViewById<View>(R.id.item_hwt_17).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.E17.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.hwt_172024)
            findViewById<View>(R.id.tag_water).visibility = View.GONE
            findViewById<View>(R.id.tag_power).visibility = View.GONE
            findViewById<View>(R.id.tag_flame).visibility = View.GONE
            findViewById<View>(R.id.tag_inter_temp).visibility = View.GONE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.E17.classId)
                )
            }
        }
        // Same as the E17 row, with the E20 name, cover and classId.
        view.findViewById<View>(R.id.item_hwt_20).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.E20.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.hwt_202024)
            findViewById<View>(R.id.tag_water).visibility = View.GONE
            findViewById<View>(R.id.tag_power).visibility = View.GONE
            findViewById<View>(R.id.tag_flame).visibility = View.GONE
            findViewById<View>(R.id.tag_inter_temp).visibility = View.GONE
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.E20.classId)
                )
            }
        }
        // The ZJ row sets only its name and cover, changes no tag or status icon visibility, and
        // keeps the layout defaults.
        view.findViewById<View>(R.id.item_hwt_zj).apply {
            findViewById<TextView>(R.id.tv_name).text = Product.ZJ.aliasName
            findViewById<ImageView>(R.id.img_cover)
                .setImageResource(R.drawable.device_range_hood_list)
            setOnClickListener {
                startActivity(
                    Intent(requireActivity(), DeviceBaseActivity::class.java)
                        .putExtra("dv", true)
                        .putExtra("dt", Product.ZJ.classId)
                )
            }
        }
    }

    /**
     * Only delegates to the superclass; the rows need no refresh when the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Only delegates to the superclass; no view references are held in fields, so there is nothing
     * to release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds a classId, a cover resource id and a label. cover has no default and must always be
     * passed, while classId and label can be left out.
     */
    data class ShowInfo(val classId: String = "",
                        val cover: Int,
                        val label: String = "")
}
