/*
 * Reads the input of a photo upload work and packs a bitmap for sending. The file and a stable id
 * come from WorkerParameters, and the picture becomes an in-memory JPEG request body.
 */
package utils

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toFile
import androidx.work.WorkerParameters
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

/**
 * The photo file of an upload work (input "IMG_URI", a file uri), or null without one.
 */
fun WorkerParameters.photoFile(): File? =
    inputData.getString("IMG_URI")?.let { Uri.parse(it) }?.takeIf { it.scheme == "file" }?.toFile()

/**
 * The id the photo of an upload work is sent under: the same for every attempt of the work, made
 * from its file and the time it was taken ("TIME").
 */
fun WorkerParameters.photoUuid(): String =
    UUID.nameUUIDFromBytes("${inputData.getString("IMG_URI")}@${inputData.getLong("TIME", 0)}".toByteArray())
        .toString()

/**
 * A photo ready to send: its JPEG bytes as a request body.
 */
class OptimizedImage(val data: RequestBody)

/**
 * The bitmap as a JPEG of the given quality (0 to 100).
 */
fun Bitmap.optimize(quality: Int): OptimizedImage {
    // The whole JPEG is built in memory before it is wrapped as the body.
    val out = ByteArrayOutputStream()
    // The quality value goes straight to Bitmap.compress, and an ARGB bitmap loses its alpha
    // because JPEG stores none.
    compress(Bitmap.CompressFormat.JPEG, quality, out)
    return OptimizedImage(out.toByteArray().toRequestBody("image/jpeg".toMediaType()))
}
