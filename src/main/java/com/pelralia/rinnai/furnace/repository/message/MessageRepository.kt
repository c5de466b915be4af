/*
 * Common contract for repositories that publish message lists through a Dataing.
 */
package com.pelralia.rinnai.furnace.repository.message

import com.pelralia.rinnai.furnace.repository.Dataing

interface MessageRepository {

    fun postOfMessage(): Dataing<List<RinnaiMessage>>
}
