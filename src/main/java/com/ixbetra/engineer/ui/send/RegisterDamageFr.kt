/*
 * Base screen for registering damage on, or confirming a fix of, the detail held in the
 * activity-scoped CarVm. onCreate subscribes to the photo repository: its loading state toggles an
 * uploading overlay, its error stream shows a toast, and any emission from the repository itself
 * closes the screen through a back press. onViewCreated shows the detail's photo and title, labels
 * and colours the send button from the fixed flag, and for unfixed details binds a seek bar to the
 * damage level. submit copies the typed description into the detail and hands it to the
 * repository, whose outcome comes back through the collectors set up in onCreate.
 */
package com.ixbetra.engineer.ui.send

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import base.Fragment
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.ixbetra.R
import com.ixbetra.engineer.ui.viewmodels.CarVm
import db.DamageLevel
import lifecycle.collectFlowOnLifecycle
import com.bumptech.glide.load.engine.DiskCacheStrategy
import util.FragmentNavigation

open class RegisterDamageFr : Fragment() {

    /**
     * Final, so subclasses always inflate this layout and can rely on its view ids.
     */
    final override val layoutId: Int = R.layout.fragment_register_damage

    /**
     * Scoped to the activity, so the detail edited here is the same object other fragments of that
     * activity see.
     */
    val carViewModel: CarVm by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(carViewModel.photoRepository) {
            collectFlowOnLifecycle(this@RegisterDamageFr, loadingState) { isLoading ->
                val container = requireView().findViewById<ConstraintLayout>(R.id.uploading_container)
                container.visibility = if (isLoading) View.VISIBLE else View.GONE
            }

            collectFlowOnLifecycle(this@RegisterDamageFr, errorHandler) {
                Toast.makeText(requireContext(), "Uploading failed", Toast.LENGTH_SHORT).show()
            }

            // The repository itself emits once the upload has finished
            collectFlowOnLifecycle(this@RegisterDamageFr, this) {
                // Leaves this screen after each emission from the repository.
                activity?.onBackPressed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sendBtn = requireView().findViewById<AppCompatButton>(R.id.uploadBtn)
        FragmentNavigation.setOnClick(sendBtn) { submit() }

        carViewModel.detail.photo?.let {
            val img = requireView().findViewById<PhotoView>(R.id.img)

            // Glide skips its disk cache for this photo, so the image is loaded from its source
            // every time.
            Glide.with(this)
                .load(it)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(img)
        }

        val damageLevelContainer = requireView().findViewById<ConstraintLayout>(R.id.damage_level_container)

        val isFixed = carViewModel.detail.fixed
        sendBtn.text = context?.getString(
            if (isFixed) {
                R.string.confirm_fixed
            } else {
                R.string.register_damage
            }
        ) ?: ""

        // Green for confirming a fix, red for registering damage.
        sendBtn.background = sendBtn.resources.getDrawable(
            if (isFixed) {
                R.drawable.button_background_green2
            } else {
                R.drawable.button_background_red2
            }
        )

        if (!isFixed) {
            val damageLevelSeekBar = requireView().findViewById<SeekBar>(R.id.damage_level)
            // The bar position matches the ordinal of the detail's current level.
            damageLevelSeekBar.progress = carViewModel.detail.level.ordinal

            val damageLevelTitle = requireView().findViewById<TextView>(R.id.damage_title)
            damageLevelTitle.text = carViewModel.detail.level.name

            damageLevelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress 0 is raised to 1, so the first DamageLevel can't be chosen from the
                    // bar: at position 0 the title and stored level are those of values()[1].
                    val levelIndex = if (progress < 1) 1 else progress
                    val levelTitle = requireView().findViewById<TextView>(R.id.damage_title)
                    levelTitle.text = DamageLevel.values()[levelIndex].name
                    val damageLevel = DamageLevel.values()[levelIndex]
                    carViewModel.detail.level = damageLevel
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            })
        }

        // Fixed details have no damage level to edit.
        damageLevelContainer.visibility = if (isFixed) View.GONE else View.VISIBLE

        val detailTitle = requireView().findViewById<TextView>(R.id.title)
        detailTitle.text = carViewModel.detail.title ?: ""

        val descriptionView = requireView().findViewById<EditText>(R.id.description)

        descriptionView.imeOptions = EditorInfo.IME_ACTION_DONE
        descriptionView.setRawInputType(InputType.TYPE_CLASS_TEXT)
        // Done hides the keyboard and clears focus and returns true to consume the action; any
        // other action returns false so the default handling applies.
        descriptionView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm: InputMethodManager? = v!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
                descriptionView.clearFocus()
                activity?.run { FragmentNavigation.hideKeyboard(this) }
                true
            } else {
                false
            }
        }
    }

    /**
     * Open so a subclass can validate first and call super only when the input is complete.
     */
    open fun submit() {
        val detail = carViewModel.detail

        val descriptionView = requireView().findViewById<EditText>(R.id.description)
        // The description is read only at submit time, not while typing.
        detail.description = descriptionView.text.toString()

        if (!detail.fixed) {
            // Registering damage sets noNewDamages to false; confirming a fix leaves it unchanged.
            carViewModel.noNewDamages.value = false
        }

        // No result is handled here; completion, loading and failure all arrive through the flows
        // collected in onCreate.
        carViewModel.photoRepository.request(detail, true)
    }
}
