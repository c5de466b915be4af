/*
 * Gives subclasses a toolbar with a back arrow and a white status bar once content is set. Both
 * setContentView overloads call initToolbar after the layout is inflated, which sends the resolved
 * title through the overridden setTitle into a custom text view; the home item calls
 * onBackPressed.
 */
package com.pelralia.rinnai.v2.widget

import android.graphics.Color
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.util.showAlertDialog
import com.pelralia.xingxing.uikit.BaseActivity

open class BaseActivityV2 : BaseActivity() {
    open val myToolbarTitle: String? = null
    /**
     * Resolved once, on first toolbar setup: a subclass override wins, else the intent extra, else
     * an empty string.
     */
    private val toolBarTitle: String by lazy {
        myToolbarTitle
            ?: intent?.getStringExtra("toolbartitle").orEmpty()
    }
    private val toast: Toast by lazy {
        Toast.makeText(this, "", Toast.LENGTH_SHORT)
    }

    override fun getLayoutId() = 0

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Must follow super, since the toolbar is looked up in the newly set layout.
        initToolbar()
        window.statusBarColor = Color.WHITE
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        initToolbar()
        window.statusBarColor = Color.WHITE
    }

    open fun initToolbar() {
        // Layouts without this toolbar id skip all setup.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayHomeAsUpEnabled(true)
            // Clears the action bar's own title so only the custom title view shows text.
            title = null
        }
        title = toolBarTitle
    }

    override fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_actionbar_title)?.text = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Shows [msg] in the shared toast.
     */
    fun showToast(msg: String) {
        toast.setText(msg)
        toast.show()
    }

    fun showAlert(msg: String) {
        showAlertDialog(this, msg)
    }

    companion object
}
