/*
 * Lazily builds the Retrofit implementation of Message on first access, synchronized by Kotlin's
 * default lazy.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.xingxing.uikit.util.RetrofitKit

val messageService by lazy {
    RetrofitKit.retrofit.create(Message::class.java)
}
