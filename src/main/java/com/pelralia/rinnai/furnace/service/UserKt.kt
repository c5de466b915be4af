/*
 * Lazily creates the shared Retrofit implementation of User on first access.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.xingxing.uikit.util.RetrofitKit

val user: User by lazy {
    RetrofitKit.retrofit.create(User::class.java)
}
