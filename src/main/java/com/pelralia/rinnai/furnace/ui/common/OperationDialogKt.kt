package com.pelralia.rinnai.furnace.ui.common

import android.content.Context
import android.view.View


/**
 * A confirm dialog for [this] operation showing [message]; the submit button, named after the
 * operation, runs [block]. Cancel dismisses.
 */
fun Operation.getDialog(context: Context, message: String, block: OperationDialog.(View) -> Unit): OperationDialog =
    OperationDialog.Builder(context)
        .setMessage(message)
        .setSubmitButton(
            when (this) {
                Operation.DELETE -> "删除"
                Operation.UPDATE -> "修改"
                Operation.CALL -> "呼叫"
            }, null, block
        )
        .build()
