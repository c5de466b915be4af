package com.pelralia.rinnai.v2.hotwatermachine

import com.pelralia.rinnai.furnace.R

/**
 * Keys are indices as strings; any other key gives null.
 */
internal val avatarMap = mapOf(
    "0" to R.drawable.icon_user_avatar_2,
    "1" to R.drawable.icon_user_avatar_6,
    "2" to R.drawable.icon_user_avatar_3,
    "3" to R.drawable.icon_user_avatar_4,
    "4" to R.drawable.icon_user_avatar_1,
    "5" to R.drawable.icon_user_avatar_5,
    "6" to R.drawable.icon_user_avatar_7,
)
