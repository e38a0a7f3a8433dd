/*
 * Loads one car's damage records page by page, marks each ACCEPTED when damage_type is 0 and
 * DECLINED otherwise, and rewrites image dates and URLs in place.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package app.repository

import api.DamagesApi
import app.photo.util.PhotoUtils
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.engineer.data.api.dto.DamageResp
import core.BaseRepository
import kotlin.math.max

/**
 * Репозиторий зарегистрированных повреждений (пагинированная загрузка).
 *
 * damage_type = 0 — чистый (ACCEPTED), иначе — повреждение (DECLINED).
 */
class RegisteredDamagesRepository(
    val api: DamagesApi,
    scope: kotlinx.coroutines.CoroutineScope,
) : BaseRepository<DamageResp, Int>(scope, 0) {

    /**
     * Read on every load and sent to getDamages as given, so set it before loading.
     */
    var carId: String = ""

    override suspend fun loadFromSource(paginationOffset: Int): List<DamageResp> {
        // Offsets map to 1-based pages of 500: offset 0 or 499 gives page 1 and 500 gives page 2,
        // while max keeps negative offsets on page 1.
        val page = max(paginationOffset / 500 + 1, 1)
        val damages = api.getDamages(carId, page, 500).data
        damages.forEach {
            val isClean = it.damage_type == 0
            it.status = if (isClean) InternalData.Status.ACCEPTED else InternalData.Status.DECLINED
            // The thumbnail URL wins over the full one; an image with neither keeps its url
            // unchanged.
            it.images.forEach { img ->
                img.checked?.let { spec ->
                    spec.dateTime = PhotoUtils.formatIsoDate(spec.dateTime)
                }
                (img.thumbnailUrl ?: img.url)?.let { img.url = PhotoUtils.toPhotoUrl(it) }
            }
        }
        return damages
    }

    // Загруженный список используется как есть
    override fun mapLoaded(items: List<DamageResp>): List<DamageResp> = items
}
