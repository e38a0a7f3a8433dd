package navigation

import android.net.Uri
import androidx.core.net.toFile
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File

/**
 * The state and file helpers the side repository calls by these names.
 */
object FragmentNavigation {
    fun <T> createState(value: T): MutableStateFlow<T> = MutableStateFlow(value)

    /**
     * The file of a file: uri.
     */
    fun uriToFile(uri: Uri): File = uri.toFile()
}
