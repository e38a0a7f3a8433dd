/*
 * Checks PhotoUtils' URL and date helpers under Robolectric with a bare Application, so none of
 * the app's own startup runs.
 */
package app.photo.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotoUtilsTest {

    @Test
    fun relativePhotoPathsGetThePhotoHost() {
        // A relative path gets the photo host prefixed whatever its first folder is, and an
        // absolute URL comes back unchanged.
        assertEquals("https://api.service.example/photos/1.jpg", PhotoUtils.toPhotoUrl("photos/1.jpg"))
        assertEquals("https://api.service.example/photoviews/2.jpg", PhotoUtils.toPhotoUrl("photoviews/2.jpg"))
        assertEquals("https://cdn.example/x.jpg", PhotoUtils.toPhotoUrl("https://cdn.example/x.jpg"))
    }

    @Test
    fun isoDatesAreShownAsTimeThenDate() {
        assertEquals("10:20 03.05.2021", PhotoUtils.formatIsoDate("2021-05-03T10:20:30.000Z"))
        // Null gives an empty string, and seconds and milliseconds are dropped from the time that
        // is shown.
        assertEquals("", PhotoUtils.formatIsoDate(null))
        // text that is not a date comes back normalized
        assertEquals("soon", PhotoUtils.formatIsoDate("soon"))
    }
}
