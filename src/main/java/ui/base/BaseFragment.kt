package ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), ErrorHandler {

  open val layoutId: Int get() = layoutResId

  /**
   * The layout, under the name some fragments give it by; a fragment overrides one of the two.
   */
  open val layoutResId: Int = 0

  /**
   * Final so every subclass only supplies layoutId. Passing false leaves attaching the view to the
   * fragment manager.
   */
  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(layoutId, container, false)
  }

  override fun onError(e: Throwable?) {
    Toast.makeText(
      requireContext(),
      e?.localizedMessage ?: "Unknown error fr, Try to update app",
      Toast.LENGTH_SHORT
    ).show()
  }
}
