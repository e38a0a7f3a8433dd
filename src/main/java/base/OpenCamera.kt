package base

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.ixbetra.R

/**
 * A row of the inspection list that still takes photos (the wheels): opens the wheels camera.
 */
class OpenWheelsCamera(private val view: View, private val sectionId: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        Navigation.findNavController(view).navigate(R.id.toWheelsCamera, bundleOf("sectionId" to sectionId))
    }
}

/**
 * A side of the car whose photo was skipped: opens the camera for that side alone.
 */
class OpenSideCamera(private val view: View, private val sectionId: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        Navigation.findNavController(view).navigate(R.id.toSingleSectionCamera, bundleOf("sectionId" to sectionId))
    }
}
