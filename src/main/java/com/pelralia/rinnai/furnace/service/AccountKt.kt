/*
 * Lazily creates the Account proxy once, on first use, then reuses it.
 */
@file:JvmName("AccountKt")

package com.pelralia.rinnai.furnace.service

import com.pelralia.xingxing.uikit.util.RetrofitKit

val account by lazy { RetrofitKit.getRetrofit().create(Account::class.java) }
