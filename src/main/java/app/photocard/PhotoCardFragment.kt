/*
 * Shows one photo control as a pager card, looking it up by the "id" argument and redrawing
 * whenever the repository flow emits a new version. onViewCreated first works out the target
 * picture size from the display, and only then starts collecting, because updateCard reads that
 * size on every emission. Each emission fills the text rows and the status icon, then loads the
 * picture through Glide with a FillHeightRequest transformation. A coroutine listens on that
 * request's sizeFlow, resizes the view once and stores the size on the control. imageJob holds
 * that coroutine, so each new emission cancels the previous one before starting its own.
 */
package app.photocard

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.card.MaterialCardView
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel
import history.photocontrol.PhotoControlByIdFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.glide.FillHeightListener
import app.glide.FillHeightRequest
import ui.lifecycle.collectLatestOnLifecycle
import ui.view.setImageSize

class PhotoCardFragment : HiltFragmentBase() {

	override val layoutResId: Int = R.layout.li_photo_card

	/**
	 * Size-listening coroutine for the picture now loading; it is null when the control has no
	 * image.
	 */
	private var imageJob: Job? = null

	/**
	 * These defaults hold only until onViewCreated replaces them from the display metrics.
	 */
	private var currWidth: Int = 100
	private var currHeight: Int = 100

	private val historyViewModel: HistoryViewModel by activityViewModels()

	/**
	 * The photo control this page shows (PagerPhotoAdapter's "id" argument).
	 */
	private val photoId: String? get() = arguments?.getString("id")

	/**
	 * Width is the screen width minus the card margin on both sides, so a 1080 px screen with a 16
	 * px margin gives 1048. Height is half the screen, so 1920 gives 960. photoId!! throws if the
	 * "id" argument is absent.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		val displaymetrics = DisplayMetrics()
		activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)

		currWidth = displaymetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.card_margin) * 2
		currHeight = displaymetrics.heightPixels/2

		requireView().findViewById<MaterialCardView>(R.id.picCard).minimumHeight = currHeight


		collectLatestOnLifecycle(
			PhotoControlByIdFlow(historyViewModel.repository.photoControls, photoId!!),
			::updateCard
		)
	}


	/**
	 * A null control leaves the card as it was.
	 */
	private fun updateCard(control: InternalData.PhotoControl?) {
		control?.let { control ->

			requireView().findViewById<TextView>(R.id.photo_title).text = control.name

			// Each row is hidden and cleared when its value is null.
			requireView().findViewById<TextView>(R.id.checkedDate).let { dateTv ->
				dateTv.visibility = control.checkedDateTime?.let { View.VISIBLE } ?: View.GONE

				control.checkedDateTime?.let {
					dateTv.text = it
				} ?: run {
					dateTv.text = ""
				}
			}
			requireView().findViewById<TextView>(R.id.checkedUser).let { userTv ->

				userTv.visibility = control.checkedUserName?.let { View.VISIBLE } ?: View.GONE

				control.checkedUserName?.let {
					userTv.text = it
				} ?: run {
					userTv.text = ""
				}
			}
			requireView().findViewById<TextView>(R.id.checkedDescription).let { userTv ->

				userTv.visibility = control.statusDescription?.let { View.VISIBLE } ?: View.GONE

				control.statusDescription?.let {
					userTv.text = it
				} ?: run {
					userTv.text = ""
				}
			}

			// These lines run after the blocks above, so they decide the final visibility: date
			// and user need a non-empty value, and the description must be neither null nor empty.
			requireView().findViewById<TextView>(R.id.checkedDate).let { it.visibility = if (control.checkedDateTime.isNotEmpty()) View.VISIBLE else View.GONE }
			requireView().findViewById<TextView>(R.id.checkedUser).let { it.visibility = if (control.checkedUserName.isNotEmpty()) View.VISIBLE else View.GONE }
			requireView().findViewById<TextView>(R.id.checkedDescription).let { it.visibility = if (!control.statusDescription.isNullOrEmpty()) View.VISIBLE else View.GONE }

			// UPDATING shares the processing icon but stays visible; only PROCESSING hides it.
			requireView().findViewById<ImageView>(R.id.statusImg).let { img ->
				img.visibility = if (control.status != InternalData.Status.PROCESSING)
                    View.VISIBLE
                else
                    View.GONE

				Glide.with(img).load(
						when (control.status) {
							InternalData.Status.PROCESSING,
							InternalData.Status.UPDATING -> R.mipmap.processing

							InternalData.Status.ACCEPTED -> R.mipmap.accepted
							InternalData.Status.DECLINED -> R.mipmap.declined
							else -> R.mipmap.empty
						}
				).into(img)
			}

			// Cancelling first stops an older load's size from resizing this view.
			imageJob?.cancel()

			imageJob = with(requireView().findViewById<PhotoView>(R.id.pic)) {
				val w = currWidth
				val h = currHeight

				val pictureSizeGetter = PictureSizeGetter(control)
				val pictureSizeSetter = PictureSizeSetter(control)

				when (val image = control.image) {

					// With no image, Glide is given null and no size job is kept.
					null -> {
						Glide.with(this@PhotoCardFragment).load(image as String?).into(this@with)
						null

					}

					else -> {
						val request = FillHeightRequest(image, w, h)
						// Resizes the view once the transformation reports the picture size, then stops collecting
						val job = lifecycleScope.launch {
                            // Null sizes are skipped, so the view is resized on the first real
                            // size only.
                            request.sizeFlow
                                    .collect { newSize ->
                                        newSize?.let {
                                            setImageSize(newSize, this@with)

                                            pictureSizeSetter(newSize)
                                            cancel()
                                        }
									}
						}

					val listener = FillHeightListener(pictureSizeGetter, this)

					// Original size lets the transformation see the full bitmap, and
					// DiskCacheStrategy.ALL caches both the source and the transformed result.
					Glide.with(this@PhotoCardFragment)
						.load(image)
						.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.transform(request)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(this@with)
						.getSize(listener)

					// Stored as imageJob for the next cancel.
					job
					}
				}
			}
        }
    }

}


/**
 * Writes the reported size into the control's pictureSize; does nothing when the control is null.
 */
private class PictureSizeStore(val control: InternalData.PhotoControl?) : (Size) -> Unit {
	override fun invoke(p1: Size) {
		p1.let {
			control?.let {
				it.pictureSize = p1
			}
		}
	}
}

/**
 * Returns width to height; photoControl is never read.
 */
private class PictureSizePair(val photoControl: InternalData.PhotoControl?) : (Size) -> Pair<Int, Int> {
	override fun invoke(p1: Size): Pair<Int, Int> {
		return p1.width to p1.height
	}
}
