/*
 * Empty marker class with no fields or members, carrying no data.
 */
package com.pelralia.rinnai.furnace.repository.message

class MessageReceivedEvent
