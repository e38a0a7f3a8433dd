// The view accessors of layout fragment_camera in a fragment, as Kotlin Android Extensions
// generated them.
package kotlinx.android.synthetic.main.fragment_camera

import android.view.View
import androidx.fragment.app.Fragment
import com.ixbetra.R

/**
 * requireView throws when the fragment has no view, so these work only while its view exists.
 */
val Fragment.confirmPhotoBtn: View get() = requireView().findViewById(R.id.confirmPhotoBtn)
/**
 * Like the other buttons, it is looked up again on every access.
 */
val Fragment.takePhotoBtn: View get() = requireView().findViewById(R.id.takePhotoBtn)
val Fragment.retakeBtn: View get() = requireView().findViewById(R.id.retakeBtn)
val Fragment.skipBtn: View get() = requireView().findViewById(R.id.skipBtn)
