/*
 * A side repository whose sides are the four wheels. buildSideList makes a SectionEntity for each
 * fixed id and label, in the order front left, front right, rear left, rear right.
 */
package repository

import android.content.Context
import app.remote.EngineerApi
import app.repository.VisualSideRepository
import db.SectionEntity
import kotlinx.coroutines.CoroutineScope

/**
 * The wheels of a visual inspection: one photo of each wheel, taken on the wheels camera.
 */
class WheelsRepository(api: EngineerApi, scope: CoroutineScope, context: Context) :
    VisualSideRepository(api, scope, context) {

    /**
     * Builds a new list on every call, so the entities never carry photo state over from an
     * earlier build.
     */
    override fun buildSideList(): ArrayList<SectionEntity> =
        WHEELS.mapTo(ArrayList()) { (id, name) -> SectionEntity(id, name) }

    private companion object {
        val WHEELS = listOf(
            "wheel_front_left" to "Переднее левое колесо",
            "wheel_front_right" to "Переднее правое колесо",
            "wheel_rear_left" to "Заднее левое колесо",
            "wheel_rear_right" to "Заднее правое колесо",
        )
    }
}
