/*
 * Pairs a file with a user id, which defaults to KEY_REPOSITORY.USER_ID when none is given.
 */
package com.pelralia.rinnai.furnace.bean

import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY

import java.io.File

data class AvatarSet(val file: File, val userId: String = KEY_REPOSITORY.USER_ID)
