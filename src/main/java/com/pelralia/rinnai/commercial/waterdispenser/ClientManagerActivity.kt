/*
 * Hosts the client-management navigation graph and routes toolbar and back actions by the current
 * destination. A destination listener swaps the up indicator: a filter icon on
 * clientManagerFragment and a back arrow elsewhere. The same toolbar action opens the message
 * center on the list screen and navigates up from addClientFragment. Back presses finish the
 * activity only from clientManagerFragment and pop the graph anywhere else.
 */
package com.pelralia.rinnai.commercial.waterdispenser

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.databinding.ActivityClientManagerBinding
import com.pelralia.rinnai.furnace.repository.mine.MineRepo
import com.pelralia.rinnai.furnace.ui.message.MessageCenterActivity
import com.pelralia.rinnai.furnace.ui.mine.FragmentContainerActivity
import com.pelralia.rinnai.furnace.ui.mine.MineHomeFragment
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class ClientManagerActivity : BaseActivityV2() {
    private lateinit var binding: ActivityClientManagerBinding
    private var appBarConfiguration: AppBarConfiguration? = null
    private lateinit var clientListModel: ClientViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClientManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The controller is looked up through the host view, so this must run after
        // setContentView.
        val navController = findNavController(R.id.nav_host_client_manager)
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id != R.id.clientManagerFragment) {
                supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
            } else {
                supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_filter)
            }
        }
        val graph = navController.graph
        // Top-level destinations come from the graph's start destination. The fallback listener
        // returns false, so an up press with nothing to pop stays unhandled.
        appBarConfiguration = AppBarConfiguration.Builder(graph).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        MineRepo(this).checkAreaVersion()
        // The ViewModel is scoped to this activity, so every caller using the activity as owner
        // gets the same ClientViewModel instance.
        clientListModel = ViewModelProviders.of(this).get(ClientViewModel::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.user_info) {
            startActivity(Intent(this, FragmentContainerActivity::class.java)
                    .putExtra("fragment", MineHomeFragment::class.java)
            )
            return true
        }
        val navController = findNavController(R.id.nav_host_client_manager)
        // A missing destination maps to 0, which matches no branch, so the method returns false.
        // On any other destination, items other than user_info are also left unhandled.
        when (navController.currentDestination?.id ?: 0) {
            R.id.addClientFragment -> {
                navController.navigateUp()
            }
            R.id.clientManagerFragment -> {
                startActivity(Intent(this, MessageCenterActivity::class.java))
            }
            else -> return false
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.user_info, menu)
        return true
    }

    override fun onBackPressed() {
        val navController = findNavController(R.id.nav_host_client_manager)
        if (navController.currentDestination?.id == R.id.clientManagerFragment) {
            super.onBackPressed()
        } else {
            navController.navigateUp()
        }
    }

}
