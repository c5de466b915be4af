/*
 * Reacts to the end of the bath-mode entry animation. It clears the shared animator holder, then
 * posts a WaterHintRunnable on the content view with a one-second delay. Because the dialogs are
 * passed as Ref.ObjectRef holders, the runnable reads whatever dialogs the fragment holds when it
 * runs, not when this listener was built.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.animation.Animator
import android.app.Dialog
import android.view.View

import kotlin.jvm.internal.Ref

import android.animation.AnimatorSet

internal class BathModeAnimatorEndListener(private val animatorSet: Ref.ObjectRef<AnimatorSet?>,
                                           private val contentView: View,
                                           private val fragment: BathModeFragment,
                                           private val waterHintDialog: Ref.ObjectRef<Dialog?>,
                                           private val errDialog: Ref.ObjectRef<Dialog?>
)
    : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }
    override fun onAnimationEnd(animation: Animator) {
        // Clearing the holder first lets other code see that no animation is running before the
        // delayed hint fires.
        animatorSet.element = null
        contentView.postDelayed(WaterHintRunnable(fragment,waterHintDialog,errDialog), 1000)
    }
    override fun onAnimationCancel(animation: Animator) {
    }
    override fun onAnimationRepeat(animation: Animator) {
    }
}
