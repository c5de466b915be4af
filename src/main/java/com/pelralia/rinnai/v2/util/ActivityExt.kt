/*
 * Makes the status bar transparent and lets the window draw under it, then can pad the first child
 * of the content view down by the platform's status bar height.
 */
package com.pelralia.rinnai.v2.util

import android.app.Activity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

fun Activity.setTranslucentStatus(paddingStatusBar: Boolean = true) {
    window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
    WindowCompat.setDecorFitsSystemWindows(window, false)

    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")  //获取status_bar_height资源的ID
    val statusBarHeight: Int = resources.getDimensionPixelSize(resourceId)

    val containerView = (window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup?
    if (containerView != null) {
        if (paddingStatusBar) {
            // Only the top padding becomes the status bar height; left, right and bottom keep
            // their values, and nothing is changed if the content view has no child.
            containerView.setPadding(containerView.paddingLeft, statusBarHeight, containerView.paddingRight, containerView.paddingBottom)
        }
        containerView.fitsSystemWindows = true
    }
}
