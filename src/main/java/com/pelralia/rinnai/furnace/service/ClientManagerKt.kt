/*
 * Lazily creates the ClientManager proxy on first access and shares it afterward.
 */
@file:JvmName("ClientManagerKt")

package com.pelralia.rinnai.furnace.service

import com.pelralia.xingxing.uikit.util.RetrofitKit

val clientManager: ClientManager by lazy { RetrofitKit.getRetrofit().create(ClientManager::class.java) }
