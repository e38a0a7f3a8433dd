/*
 * Sends one detail through RequestBase. loadFromSource checks that there is a detail and a photo,
 * compresses the photo off the main thread, and posts it with the detail's fields.
 */
package photo

import app.remote.EngineerApi
import flow.request.RequestBase
import inspection.DetailRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.optimize

/**
 * Uploads the photo of a detail of the car [carId]: a new damage, or the confirmation that it is
 * fixed. Gives back the request once the server has it.
 */
class PhotoRepository(private val api: EngineerApi, scope: CoroutineScope) :
    RequestBase<DetailRequest, DetailRequest>(scope, null) {

    /**
     * Read at every upload, so it has to be set before request runs.
     */
    var carId = ""

    override suspend fun loadFromSource(key: DetailRequest?): DetailRequest {
        // A missing detail or photo throws IllegalArgumentException, which fetch reports through
        // onFailure just like a network error.
        val detail = requireNotNull(key) { "no detail to upload" }
        val photo = requireNotNull(detail.photo) { "no photo of the detail" }
        val body = withContext(Dispatchers.IO) { photo.optimize(90).data }
        // An unknown detail is sent as an empty id. The level goes by its enum name, for example
        // LIGHT.
        api.registerDamage(
            carId, detail.detailId.orEmpty(), detail.sectionId, detail.level.name,
            detail.description, detail.fixed, body
        )
        return detail
    }
}
