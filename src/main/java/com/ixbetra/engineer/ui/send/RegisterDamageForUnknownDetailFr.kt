/*
 * Extends the damage registration screen for a detail that is not yet known, letting the user pick
 * the detail from a spinner and a section from chips. onCreate collects the shared view model's
 * details flow, sorts them by name, puts a placeholder entry first and rebuilds the spinner
 * adapter on every emission. Picking a spinner entry writes its id into the view model's detail
 * and points the detail photo paging at that detail and car from page 0. submit only goes on to
 * the base upload once a real detail id has been chosen.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui.send

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixbetra.R
import com.ixbetra.engineer.data.api.dto.DetailResp
import lifecycle.collectFlowOnLifecycle
import listener.SectionCheckedListener

class RegisterDamageForUnknownDetailFr : RegisterDamageFr() {

    /**
     * Cleared and refilled with one chip per section each time the view is created.
     */
    private val chips = mutableListOf<Chip>()

    /**
     * Keeps the full details list next to the names it shows, so a spinner position indexes the
     * same entry in details.
     */
    inner class DetailSpinnerAdapter(
        context: Context,
        val details: List<DetailResp>
    ) : ArrayAdapter<String>(context, R.layout.spinner_dark, details.map { it.name })

    /**
     * Stays null until the details flow first emits, and until then a spinner selection changes
     * nothing.
     */
    private var spinnerAdapter: DetailSpinnerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collectFlowOnLifecycle(this, carViewModel.details) {
            // A mutable sorted copy is needed so the placeholder can be inserted in front, e.g.
            // details named B and A become placeholder, A, B.
            val details = it.sortedWith(DetailNameComparator()).toMutableList()
            // Placeholder entry shown before a detail is picked
            details.add(
                DEFAULT_INDEX,
                DetailResp(
                    id = "",
                    section_uuid = "",
                    name = context?.getString(R.string.damaged_detail) ?: ""
                )
            )

            // Each emission replaces the spinner's adapter, which requires the fragment's view to
            // exist by then.
            val spinner = requireView().findViewById<Spinner>(R.id.spinner)
            spinnerAdapter = DetailSpinnerAdapter(requireContext(), details)
            spinner.adapter = spinnerAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spinner = requireView().findViewById<Spinner>(R.id.spinner)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is valid for details because the adapter's names were mapped from
                // this same list in order.
                spinnerAdapter?.details?.let { details ->
                    val detailId = details[position].id
                    carViewModel.detail.detailId = detailId
                    val detailPhotos = carViewModel.detailPhotos
                    // Paging goes back to the first page before the new detail and car ids are
                    // set.
                    detailPhotos.setPage(0)
                    detailPhotos.detailId = detailId
                    detailPhotos.carId = carViewModel.car.id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val sections = carViewModel.sections

        chips.clear()

        val chipGroup = requireView().findViewById<ChipGroup>(R.id.sectionsGroup)

        sections.forEach { section ->
            val chip = (layoutInflater.inflate(R.layout.li_section_chip, chipGroup, false) as Chip).apply {
                text = section.name
            }

            chips.add(chip)
            chipGroup.addView(chip)

            // Pre-checks the chip of the section the detail already belongs to.
            if (section.id == carViewModel.detail.sectionId) {
                chip.isChecked = true
            }
        }

        // Attached after the pre-check, so that initial check is not reported to
        // SectionCheckedListener.
        chipGroup.setOnCheckedChangeListener(SectionCheckedListener(this, sections))

        val container = requireView().findViewById<ConstraintLayout>(R.id.damage_level_container)

        // super.onViewCreated has already run, so these settings override the base, which hides
        // the damage level container for fixed details.
        container.visibility = View.VISIBLE
        chipGroup.visibility = View.VISIBLE
        requireView().findViewById<CardView>(R.id.cardView).visibility = View.VISIBLE
        spinner.visibility = View.VISIBLE
    }

    override fun submit() {
        // The placeholder's id is empty, so this toast appears while the placeholder is still
        // selected.
        if (carViewModel.detail.detailId.isNullOrEmpty()) {
            Toast.makeText(requireContext(), R.string.error_detail_not_selected, Toast.LENGTH_SHORT).show()
        } else {
            super.submit()
        }
    }

    companion object {
        /**
         * Index at which the placeholder entry is inserted into the sorted details.
         */
        const val DEFAULT_INDEX = 0
    }
}
