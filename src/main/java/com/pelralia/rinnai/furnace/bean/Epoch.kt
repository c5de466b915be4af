package com.pelralia.rinnai.furnace.bean

/**
 * JA4 login epoch, published on the user's sys topic after connecting; another epoch means another login.
 */
data class Epoch(val ptn: String, val epoch: Long)
