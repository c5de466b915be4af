/*
 * Collects client and project details in a form, then calls clientManager.add for a new entry or
 * clientManager.update for an existing one, and navigates back up from the trailing lambda passed
 * to executeWithDefault. The mode comes from the fragment arguments, and edit mode fills the form
 * from the parcelled openItem. clientType holds the chosen type index, and an observer mirrors it
 * into the cType label. In new mode the type is picked from a dialog. The address comes from
 * AddressEditorActivity started for a result, which fills the address field and stores region ids.
 * The view binding is usable only between onCreateView and onDestroyView.
 */
package com.pelralia.rinnai.commercial.waterdispenser

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.WaterDispenserProject
import com.pelralia.rinnai.furnace.databinding.FragmentClientEditorBinding
import com.pelralia.rinnai.furnace.service.clientManager
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.furnace.ui.mine.AddressEditorActivity
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.Fragment

class ClientEditorFragment : Fragment() {
    companion object {
        /**
         * These are the argument keys and mode values read by the lazy openType and openItem
         * properties below.
         */
        val OPEN_TYPE = "openType"
        val OPEN_TYPE_NEW = 1
        val OPEN_TYPE_EDIT = 2

        val OPEN_ITEM = "openItem"
    }

    private var _binding: FragmentClientEditorBinding? = null
    /**
     * This accessor throws if it is used before onCreateView or after onDestroyView has cleared
     * _binding.
     */
    private val binding get() = _binding!!

    /**
     * -1 means no type has been chosen yet. 0 and 1 are the item indices of the two-entry type
     * dialog, which the observer maps back to the owner and client labels.
     */
    private val clientType = MutableLiveData(-1)

    /**
     * These are region ids from the address picker result. They stay empty until a RESULT_OK
     * result arrives.
     */
    private var cAddressPid = ""
    private var cAddressCid = ""
    private var cAddressDid = ""

    /**
     * This is read once, and falls back to OPEN_TYPE_NEW when there are no arguments or the key is
     * absent.
     */
    val openType by lazy {
        arguments?.getInt(
            OPEN_TYPE,
            OPEN_TYPE_NEW
        ) ?: OPEN_TYPE_NEW
    }

    /**
     * This is null without arguments, but edit mode dereferences it with !!, so opening in edit
     * mode requires it.
     */
    val openItem: WaterDispenserProject? by lazy {
        arguments?.getParcelable(OPEN_ITEM)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if(openType == OPEN_TYPE_EDIT) {
            activity?.title = getString(R.string.modify_project)
        } else {
            activity?.title = getString(R.string.create_project)
        }
        _binding = FragmentClientEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only new mode validates. The checks run in order, and the first failure shows a snackbar
        // and returns without calling clientManager.
        binding.confirmBtn.setOnClickListener { button ->
            val cName = binding.clientName.text.toString()
            val pName = binding.projectName.text.toString()
            if (openType == OPEN_TYPE_NEW) {
                if (TextUtils.isEmpty(cName) || TextUtils.isEmpty(pName)) {
                    val snackbar = Snackbar.make(button, "名称不能为空", Snackbar.LENGTH_LONG)
                    // The snackbar text is forced to white, and the safe call skips this if the
                    // view id is not found.
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        ?.setTextColor(Color.WHITE)
                    snackbar.show()
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(binding.clientPerson.text.toString()) || TextUtils.isEmpty(
                        binding.clientPhone.text.toString()
                    )
                ) {
                    val snackbar =
                        Snackbar.make(button, "联系人和联系电话能为空", Snackbar.LENGTH_LONG)
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        ?.setTextColor(Color.WHITE)
                    snackbar.show()
                    return@setOnClickListener
                }
                // The phone must have at least 8 characters, so "1234567" is rejected and
                // "12345678" passes.
                if(binding.clientPhone.text.toString().length < 8) {
                    val snackbar = Snackbar.make(button, "请填写正确的联系电话", Snackbar.LENGTH_LONG)
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        ?.setTextColor(Color.WHITE)
                    snackbar.show()
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(binding.cAddress.text.toString())) {
                    val snackbar = Snackbar.make(button, "项目地址不能为空", Snackbar.LENGTH_LONG)
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        ?.setTextColor(Color.WHITE)
                    snackbar.show()
                    return@setOnClickListener
                }
                // The value stays at -1 until an item is picked in the type dialog.
                if (clientType.value == -1) {
                    val snackbar = Snackbar.make(button, "请选择项目类型", Snackbar.LENGTH_LONG)
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        ?.setTextColor(Color.WHITE)
                    snackbar.show()
                    return@setOnClickListener
                }
                // The type index is sent as text, so choosing the client entry (index 1) sends
                // "1".
                clientManager.add(groupType = clientType.value.toString(),
                    groupName = pName,
                    customerName = cName,
                    contacts = binding.clientPerson.text.toString(),
                    phone = binding.clientPhone.text.toString(),
                    address = binding.cAddress.text.toString()
                ).executeWithDefault(
                    requireContext()
                ) {
                    NavHostFragment.findNavController(this@ClientEditorFragment).navigateUp()
                }
            }else {
                // Edit mode sends the fields as they stand, with an empty groupId when openItem is
                // null and "-1" when no type was set.
                clientManager.update(
                    groupId = openItem?.id?:"",
                    groupType = clientType.value.toString(),
                    groupName = pName,
                    customerName = cName,
                    contacts = binding.clientPerson.text.toString(),
                    phone = binding.clientPhone.text.toString(),
                    address = binding.cAddress.text.toString()
                ).executeWithDefault(
                    requireContext()
                ) {
                    NavHostFragment.findNavController(this@ClientEditorFragment).navigateUp()
                }
            }
        }

        binding.clientAddressLayout.setOnClickListener {
            // Request code 18 is the one onActivityResult checks before it reads the address
            // extras.
            startActivityForResult(
                AddressEditorActivity.parseIntent(
                    requireActivity()
                ), 18
            )
        }
        if (openType == OPEN_TYPE_NEW) {
            binding.confirmBtnText.text = "创建"
            // The type chooser is wired only in new mode. In edit mode the type stays as loaded
            // from openItem.
            binding.clientTypeLayout.setOnClickListener {
                AlertDialog.Builder(requireActivity())
                    .setTitle("类型")
                    .setItems(
                        arrayOf(
                            getString(R.string.type_owner),
                            getString(R.string.type_client)
                        )
                    ) { _: DialogInterface, which: Int ->
                        clientType.postValue(
                            which
                        )
                    }
                    .show()
            }
        } else {
            binding.confirmBtnText.text = "修改"

            // An empty stored type maps to -1. Any other text goes through toInt, which throws if
            // it is not numeric.
            clientType.value = if (openItem!!.type == "") -1 else openItem!!.type.toInt()
            binding.projectName.setText(openItem!!.name)
            // TYPE_NULL stops keyboard input, so the project name shown in edit mode cannot be
            // typed over.
            binding.projectName.inputType = EditorInfo.TYPE_NULL
            binding.clientName.setText(openItem!!.customerName)
            binding.clientPerson.setText(openItem!!.contacts)
            binding.cAddress.setText(openItem!!.address)
            binding.clientPhone.setText(openItem!!.phone)
        }

        // The observer is registered after the edit-mode value is set. LiveData hands an active
        // observer its current value, so a prefilled type is still displayed.
        clientType.observe(
            viewLifecycleOwner
        ) { integer: Int? ->
            binding.cType.text =
                if (integer == 0) {
                    getString(R.string.type_owner)
                } else if (integer == 1) {
                    getString(R.string.type_client)
                } else {
                    ""
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 18 is handled. A cancelled pick leaves the address
        // and ids unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            if (data != null) {
                cAddressPid = data.getStringExtra(AddressEditorActivity.PROVINCEID) ?: ""
                cAddressCid = data.getStringExtra(AddressEditorActivity.CITYID) ?: ""
                cAddressDid = data.getStringExtra(AddressEditorActivity.DISTRICTID) ?: ""
                // A missing full-address extra clears the field to an empty string.
                binding.cAddress.setText(data.getStringExtra(AddressEditorActivity.FULL_ADDRESS) ?: "")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding the
        // destroyed view hierarchy.
        _binding = null
    }
}
