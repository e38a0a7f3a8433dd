package app.glide

import android.graphics.Bitmap
import android.util.Size
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import kotlinx.coroutines.flow.MutableStateFlow
import java.security.MessageDigest

/**
 * Scales a picture to the given height, keeping its sides' ratio, but never wider than the given
 * width; [sizeFlow] then tells the size it got.
 */
class FillHeightRequest(private val image: String, private val width: Int, private val height: Int) :
    BitmapTransformation() {

    val sizeFlow = MutableStateFlow<Size?>(null)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = minOf(height.toFloat() / toTransform.height, width.toFloat() / toTransform.width)
        val w = maxOf((toTransform.width * scale).toInt(), 1)
        val h = maxOf((toTransform.height * scale).toInt(), 1)
        sizeFlow.value = Size(w, h)
        return Bitmap.createScaledBitmap(toTransform, w, h, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$image$width$height".toByteArray())
    }

    override fun equals(other: Any?) =
        other is FillHeightRequest && other.image == image && other.width == width && other.height == height

    override fun hashCode() = "$ID$image$width$height".hashCode()

    companion object {
        private const val ID = "app.glide.FillHeightRequest"
    }
}
