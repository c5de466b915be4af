package com.pelralia.rinnai.furnace.ui.mine

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.repository.mine.MineRepo
import com.pelralia.rinnai.furnace.ui.BaseViewModel
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MineViewModel(private val app:Application) : BaseViewModel<MineRepo>(MineRepo(app.applicationContext), app){

    val area: MutableLiveData<Boolean> = repo.area

    fun avatar(bitmap: Bitmap) {
        // The bitmap is written to a file first and the repository receives the file.
        // A failed write deletes the file, and repo.avater then reports it instead of uploading.
        repo.avater(toFile(bitmap, app.applicationContext))
    }

    fun checkVersion() {
        repo.checkAreaVersion()
    }

    private fun toFile(bitmap: Bitmap, context: Context): File {
        // A fixed name, so each call overwrites the previous image.
        val file = File(context.filesDir, "tmp")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            val bos = BufferedOutputStream(FileOutputStream(file))
            try {
                // Quality 30 of 0–100 trades detail for a smaller file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos)
                bos.flush()
            } finally {
                bos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            file.delete()
        }
        // Returned even after an IOException, in which case it has been deleted.
        return file
    }
}
