package com.pelralia.rinnai.furnace.ui.common

internal class BreatheLoop(private val owner: RoundBreatheShadowImageView) : (() -> Unit) {
    /**
     * Blocks in Thread.sleep, so it must run off the UI thread.
     */
    override fun invoke() {
        while (owner.isBreathing) {
            owner.count+=owner.step
            // Direction flips at each bound. Because step starts at 0, count stays still until it
            // first reaches a bound.
            if(owner.count <= (owner.minSize+owner.MIN_)){
                owner.step = 1
            }else if(owner.count >= owner.maxSize){
                owner.step= -1
            }
            Thread.sleep(owner.sleep)//a larger value slows the breathing down
            owner.handler.sendEmptyMessage(0)
        }
    }
}
