/*
 * Supplies a message list screen with its data and a loading flag, backed by one MessageRepository
 * chosen per MessageType. The repository's Dataing is obtained once at construction, and
 * viewMessageList exposes its sourceData. The Factory builds the view model with the repository
 * that matches the type, passing the optional id through.
 */
package com.pelralia.rinnai.furnace.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.repository.Dataing
import com.pelralia.rinnai.furnace.repository.message.MaintainMessageRepository
import com.pelralia.rinnai.furnace.repository.message.MessageRepository
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.repository.message.ReplaceMessageRepository
import com.pelralia.rinnai.furnace.repository.message.RinnaiMessage
import com.pelralia.rinnai.furnace.repository.message.SharedMessageRepository
import com.pelralia.rinnai.furnace.repository.message.SystemMessageRepository
import com.pelralia.rinnai.furnace.repository.message.TroubleMessageRepository

class MessageViewModel(
    private val repository: MessageRepository
) : ViewModel() {

    /**
     * Called once per view model, so every refresh reuses this same Dataing and its sourceData.
     */
    private val data: Dataing<List<RinnaiMessage>> = repository.postOfMessage()

    val viewMessageList: LiveData<List<RinnaiMessage>> = data.sourceData
    /**
     * Starts as true, so the screen shows loading from the start until the first refresh
     * completes.
     */
    val refresh: LiveData<Boolean> = MutableLiveData(true)

    /**
     * Posts true, then asks the Dataing to retry, and the completion callback posts false to end
     * the loading state.
     */
    fun refresh() {
        (refresh as MutableLiveData).postValue(true)
        data.retry {
            refresh.postValue(false)
        }
    }

    class Factory(private val type: MessageType, private val id: String?) :
        ViewModelProvider.Factory {
        /**
         * The returned object is always a MessageViewModel cast to T, whatever modelClass is
         * requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when (type) {
                MessageType.SYSTEM -> MessageViewModel(
                    SystemMessageRepository(
                        id
                    )
                )
                MessageType.REPLACE -> MessageViewModel(
                    ReplaceMessageRepository(
                        id
                    )
                )
                MessageType.MAINTAIN -> MessageViewModel(
                    MaintainMessageRepository(
                        id
                    )
                )
                MessageType.TROUBLE -> MessageViewModel(
                    TroubleMessageRepository(
                        id
                    )
                )
                MessageType.SHARE -> MessageViewModel(
                    SharedMessageRepository(
                        id
                    )
                )
            } as T
        }

    }
}
