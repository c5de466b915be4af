/*
 * When the bath-mode animation starts, this listener hides the fragment's role RecyclerView and
 * shows the selected-user card in its place, so only the card is seen animating. The other
 * animator callbacks do nothing.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.animation.Animator
import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R

internal class BathModeAnimatorStartListener(private val fragment: BathModeFragment,
                                             private val selectedUserView: CardView): Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // requireView throws if the fragment has no view at the moment the animation starts.
        val recycleView = fragment.requireView().findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.visibility = View.GONE
        selectedUserView.visibility = View.VISIBLE
    }
    override fun onAnimationEnd(animation: Animator) {
    }
    override fun onAnimationCancel(animation: Animator) {
    }
    override fun onAnimationRepeat(animation: Animator) {
    }
}
