/*
 * Shows the client (project) list, backed by an activity-scoped ClientViewModel whose clientList
 * and filterType LiveData drive the RecyclerView and the two filter toggles. Taps on toggles, the
 * area dialog, pull-to-refresh and the search box call back into the view model, which republishes
 * the list that the observer hands to an inline adapter. The binding and the cached area dialog
 * live only between onCreateView and onDestroyView and are cleared there.
 */
package com.pelralia.rinnai.commercial.waterdispenser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.WaterDispenserProject
import com.pelralia.rinnai.furnace.databinding.FragmentClientItemBinding
import com.pelralia.rinnai.furnace.databinding.FragmentClientListBinding
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.AreaDao
import com.pelralia.rinnai.furnace.ui.mine.dialog.AreaSelectorDialog
import com.pelralia.rinnai.v2.util.ViewUtil
import com.pelralia.rinnai.v2.water.dispenser.WaterDispenserListActivity
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class ClientListFragment : Fragment() {

    private var _binding: FragmentClientListBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, so the
     * listeners use it only while the view exists.
     */
    private val binding get() = checkNotNull(_binding)
    /**
     * Read lazily on the first area-filter tap; it stays null if the database instance is null,
     * which leads to the toast branch below.
     */
    private val area: AreaDao? by lazy {
        RinnaiDatabase.INSTANCE?.areaDao()
    }
    private var areaSelectorDialog: AreaSelectorDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so returning from the editor restores the title.
        activity?.title = getString(R.string.main_tab_cm_client)
        _binding = FragmentClientListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Only returns whether the item counts as handled (true for menu_add and home); neither branch
     * does anything else.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_add) {
            return true
        }
        return id == android.R.id.home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same instance and its filters are kept while this
        // fragment's view is rebuilt.
        val cvm = ViewModelProviders.of(requireActivity()).get(ClientViewModel::class.java)
        binding.setCvm(cvm)
        // Needed for LiveData used in the layout's binding expressions to update the views.
        binding.lifecycleOwner = this
        binding.add.setOnClickListener {
            findNavController().navigate(R.id.action_clientList_to_clientEditor, Bundle().apply {
                putInt(ClientEditorFragment.OPEN_TYPE, ClientEditorFragment.OPEN_TYPE_NEW)
            })
        }
        binding.device.setOnClickListener {
            WaterDispenserListActivity.startActivityForClientAll(
                requireActivity(),
                getString(R.string.water_dispenser)
            )
        }
        binding.refreshView.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.refresh_color
            )
        )
        binding.refreshView.setOnRefreshListener {
            cvm.requestData()
        }
        val adapter = object : RecyclerView.Adapter<ClientItemHolder>() {

            // Replaced wholesale by submitList; the adapter never changes the list in place.
            var thisData: List<WaterDispenserProject> = listOf()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientItemHolder {
                val itemBinding =
                    FragmentClientItemBinding.inflate(layoutInflater, parent, false)
                val holder = ClientItemHolder(itemBinding)
                itemBinding.root.setOnClickListener {
                    // The position is read at tap time, not bind time; NO_POSITION means the row
                    // is being removed or laid out, so the tap is ignored.
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    WaterDispenserListActivity.startActivityForClient(
                        requireActivity(),
                        getItem(position)
                    )
                }
                itemBinding.root.setOnLongClickListener {
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                    // Captured at long-press time, so the dialog acts on this project even if the
                    // list changes while it is open.
                    val item = getItem(position)
                    AlertDialog.Builder(requireActivity())
                        .setTitle(getString(R.string.project_menu_manage))
                        .setItems(
                            arrayOf(
                                getString(R.string.project_manage_edit),
                                getString(R.string.project_manage_delete)
                            )
                        ) { _, which ->
                            if (which == 0) {
                                findNavController().navigate(
                                    R.id.action_clientList_to_clientEditor,
                                    Bundle().apply {
                                        putInt(
                                            ClientEditorFragment.OPEN_TYPE,
                                            ClientEditorFragment.OPEN_TYPE_EDIT
                                        )
                                        putParcelable(ClientEditorFragment.OPEN_ITEM, item)
                                    })
                            } else {
                                // Any choice other than index 0 (only "delete" exists) deletes;
                                // the list updates through the clientList observer.
                                cvm.deleteProject(item)
                            }
                        }
                        .show()
                    return@setOnLongClickListener true
                }
                return holder
            }

            override fun onBindViewHolder(holder: ClientItemHolder, position: Int) {
                holder.itemBinding.setCview(getItem(position))
            }

            fun getItem(position: Int): WaterDispenserProject {
                return thisData[position]
            }

            fun submitList(data: List<WaterDispenserProject>) {
                thisData = data
                // Redraws every row because no diffing is done.
                notifyDataSetChanged()
            }

            override fun getItemCount(): Int {
                return thisData.size
            }
        }
        binding.recycleView.adapter = adapter
        cvm.clientList.observe(viewLifecycleOwner) { data ->
            adapter.submitList(data)
            // Every new list stops the refresh spinner, whether the update came from a pull or
            // from a filter.
            binding.refreshView.isRefreshing = false
        }
        cvm.filterType.observe(viewLifecycleOwner) {
            // 0 to 3 map to the four on/off combinations of rent and sale, e.g. 3 selects both;
            // any other value leaves the toggles as they were.
            when (it) {
                0 -> {
                    binding.filterRent.isSelected = false
                    binding.filterSale.isSelected = false
                }
                1 -> {
                    binding.filterRent.isSelected = true
                    binding.filterSale.isSelected = false
                }
                2 -> {
                    binding.filterRent.isSelected = false
                    binding.filterSale.isSelected = true
                }
                3 -> {
                    binding.filterRent.isSelected = true
                    binding.filterSale.isSelected = true
                }
            }
        }
        // Each callback passes the current search text s to the keyword filter.
        val search = ViewUtil.useSearchLayout(binding.searchLayout.root, { _, s ->
            cvm.filterKeyWord(s)
        })
        binding.filterRent.setOnClickListener {
            cvm.filterType(cvm.FILTER_RENT)
            // The search layout is reset after each filter change, the same as in the other filter
            // and refresh handlers.
            search.clearAction(true)
        }
        binding.filterSale.setOnClickListener {
            cvm.filterType(cvm.FILTER_SALE)
            search.clearAction(true)
        }
        // Replaces the refresh listener set earlier, so a pull also redraws the current rows and
        // resets the search layout.
        binding.refreshView.setOnRefreshListener {
            cvm.requestData()
            adapter.notifyDataSetChanged()
            search.clearAction(true)
        }
        binding.filterArea.setOnClickListener {
            // The dialog is built once per view and reused, so the area list is read from the database only
            // on the first successful tap.
            if (areaSelectorDialog != null) {
                areaSelectorDialog?.run {
                    if (!isShowing) {
                        show()
                    }
                }
                return@setOnClickListener
            }
            // Runs on the main thread; no dialog is cached when the lookup fails, so the next tap
            // tries again.
            val areaList = this@ClientListFragment.area?.findAllLevels()
            // At least two entries are required; otherwise the user is told areas are still
            // loading, but only if the host is a BaseActivityV2.
            if (areaList != null && areaList.size > 1) {
                areaSelectorDialog = AreaSelectorDialog(
                    requireActivity(),
                    areaList,
                    true
                ) { topArea, parentArea, areaZone ->
                    // Filter by the most specific level that is not "all"
                    if ((areaZone?.id ?: AreaSelectorDialog.ALL_ID) == AreaSelectorDialog.ALL_ID) {
                        // Example: zone null or ALL_ID with a real parent filters by parent; when
                        // both are "all", topArea is used.
                        if ((parentArea?.id ?: AreaSelectorDialog.ALL_ID) == AreaSelectorDialog.ALL_ID) {
                            cvm.filterArea(topArea)
                            search.clearAction(true)
                        } else {
                            cvm.filterArea(parentArea)
                            search.clearAction(true)
                        }
                    } else {
                        cvm.filterArea(areaZone)
                        search.clearAction(true)
                    }
                }
                areaSelectorDialog?.show()
            } else {
                val activity = requireActivity()
                if (activity is BaseActivityV2) {
                    activity.showToast(getString(R.string.area_loading_toast))
                }
            }
        }
        // Requested on every view creation, including a return from the editor.
        cvm.requestData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Dismissed and dropped because its callback holds the search helper of this view; the
        // next view builds a fresh dialog.
        areaSelectorDialog?.dismiss()
        areaSelectorDialog = null
    }
}
