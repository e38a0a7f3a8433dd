/*
 * Holds one car across screens in a plain static field and turns load failures into user-facing
 * strings.
 */
package utils

import android.content.Context
import com.ixbetra.R
import com.ixbetra.core.domain.model.SimpleCar
import retrofit2.HttpException
import java.io.IOException

/**
 * The car whose mileage changed on its own screen, until the car park shows it; and the texts of
 * load errors.
 */
object CarCache {
    /**
     * Exposed as a bare static field for Java callers; pendingCar reads and writes the same value.
     */
    @JvmField
    var car: SimpleCar? = null

    var pendingCar: SimpleCar?
        get() = car
        set(value) {
            car = value
        }

    /**
     * The text for an HTTP code, -1 standing for no answer at all.
     */
    fun getErrorText(c: Context, errorCode: Int): String = when (errorCode) {
        -1 -> c.getString(R.string.error_no_connection)
        // For example, 404 falls through to error_request formatted with 404, and 503 gives
        // error_server.
        401, 403 -> c.getString(R.string.error_unauthorized)
        in 500..599 -> c.getString(R.string.error_server)
        else -> c.getString(R.string.error_request, errorCode)
    }

    /**
     * An IOException maps to the no-connection text through -1, and a null throwable gives
     * error_unknown.
     */
    fun errorText(c: Context, e: Throwable?): String = when (e) {
        is IOException -> getErrorText(c, -1)
        is HttpException -> getErrorText(c, e.code())
        else -> e?.localizedMessage ?: c.getString(R.string.error_unknown)
    }
}
