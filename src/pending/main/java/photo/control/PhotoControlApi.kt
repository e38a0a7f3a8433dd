package photo.control

import com.google.gson.k_2
import rg.a_2
import rg.o_2
import rg.s_2

/**
 * Reject and accept take the same parameters and result type; only the path differs.
 */
interface PhotoControlApi {
    @o_2("control/reject/{photo_control}")
    suspend fun rejectControl(
        @s_2("photo_control") id: String,
        @a_2 body: k_2
    ): ControlResult

    @o_2("control/accept/{photo_control}")
    suspend fun acceptControl(
        @s_2("photo_control") id: String,
        @a_2 body: k_2
    ): ControlResult

    class ControlResult
}
