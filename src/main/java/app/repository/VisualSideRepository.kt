package app.repository

import android.content.Context
import android.graphics.Bitmap
import androidx.core.net.toFile
import androidx.core.net.toUri
import api.DamagesApi
import core.BaseRepository
import entity.SectionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lookup.CommonUtils
import lookup.ConstantNames
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Репозиторий секций (сторон авто) визуального осмотра — наследник [BaseRepository].
 *
 * Простой репозиторий: не пагинируемый, список секций строится из [ConstantNames].
 *
 * [selectedSideId] — id секции, к которой добавлено новое фото (`null` на время сохранения).
 * [accepted] — выставляется в `true` после сохранения фото.
 */
open class VisualSideRepository(
    val api: DamagesApi,
    scope: kotlinx.coroutines.CoroutineScope,
    private var context: Context,
) : BaseRepository<SectionEntity, Int>(scope, 0) {
    val selectedSideId = MutableStateFlow<String?>(null)

    val accepted = MutableStateFlow(false)

    /**
     * The offset is ignored, so every load returns the full section list.
     */
    override suspend fun loadFromSource(paginationOffset: Int): List<SectionEntity> = buildSideList()

    fun attachPhotoToSide(img: Bitmap, sideID: String) {
        val list = value
        // The lookup runs on the caller's thread. For an unknown sideID the coroutine does nothing
        // and the bitmap is left as it is.
        val side = list?.find { it.id == sideID }
        scope.launch {
            if (side == null) return@launch
            side.uploading.set(true)
            // сброс выбранной секции на время сохранения
            selectedSideId.value = null
            // One timestamp serves as both the file name and side.timestamp, so the two always
            // match.
            val timestamp = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                // автоудаление старого кадра этой секции перед записью нового
                side.photoUri?.let { it.toFile().delete() }

                // работа с IO устройства
                val newFotoImgId = "${timestamp}"
                val path = File(context.cacheDir, "visual_chk")
                path.mkdir()
                // mkdir returns false when the directory already exists, so existence is checked
                // instead of its result.
                if (!path.exists()) throw IOException("can't create dir ${path.name}")
                val file = File(path, CommonUtils.concat(newFotoImgId, ".jpg"))

                val outStream = FileOutputStream(file)
                val success = img.compress(Bitmap.CompressFormat.JPEG, 80, outStream)
                outStream.close()
                // If compression fails, photoUri becomes null. The old file was already deleted, so the
                // side ends up with no photo.
                val photoUri = if (success) file.toUri() else null

                // recycle освобождает в памяти нативные данные о снимке
                img.recycle()

                side.timestamp = timestamp
                side.photoUri = photoUri
                side.uploading.set(false)

                selectedSideId.value = side.id
                // This is set even when compression failed.
                accepted.value = true
            }
        }
    }

    open fun buildSideList(): ArrayList<SectionEntity> =
        ConstantNames._values().mapTo(ArrayList()) { SectionEntity(ConstantNames.getCodeUuid(it), ConstantNames.getCarPartName(it)) }
}
