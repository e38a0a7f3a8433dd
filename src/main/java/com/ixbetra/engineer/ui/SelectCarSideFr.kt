/*
 * Turns taps on car-side views into a damage filter. Each view is bound to one or more section
 * ids. A tap stores those ids in the activity-scoped CarVm's selectedSides and marks every section
 * ACCEPTED or DECLINED by whether its id is among them. It then calls filterDamages with the
 * current repository value, and only after that navigates to the damage list. Because the view
 * model is shared across the activity, the next screen reads the same selection and statuses.
 */
package com.ixbetra.engineer.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import car.ui.HiltSelectCarSideFragment
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.engineer.ui.viewmodels.CarVm
import extensions.setOnClick

class SelectCarSideFr : HiltSelectCarSideFragment() {

    private val viewModel: CarVm by activityViewModels()

    override val layoutId = R.layout.fragment_select_side

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The all-sides button is bound to all eight ids, the union of those given to the top,
        // left, right, front, back and interior views below.
        requireView().findViewById<Button>(R.id.exterior_all).bindPartSelection(
            "bd51d0ab-8475-11ec-80c4-000c29602471", "bd51d0ac-8475-11ec-80c4-000c29602471",
            "262f7f7a-8463-11ec-80c4-000c29602471", "bd51d0a7-8475-11ec-80c4-000c29602471",
            "bd51d0a8-8475-11ec-80c4-000c29602471", "bd51d0a9-8475-11ec-80c4-000c29602471",
            "bd51d0aa-8475-11ec-80c4-000c29602471", "bd51d0ad-8475-11ec-80c4-000c29602471"
        )
        requireView().findViewById<ImageView>(R.id.top).bindPartSelection(
            "bd51d0ab-8475-11ec-80c4-000c29602471", "bd51d0ac-8475-11ec-80c4-000c29602471"
        )
        requireView().findViewById<ImageView>(R.id.left).bindPartSelection("262f7f7a-8463-11ec-80c4-000c29602471")
        requireView().findViewById<ImageView>(R.id.right).bindPartSelection("bd51d0a7-8475-11ec-80c4-000c29602471")
        requireView().findViewById<ImageView>(R.id.front).bindPartSelection("bd51d0a8-8475-11ec-80c4-000c29602471")
        requireView().findViewById<ImageView>(R.id.back).bindPartSelection("bd51d0a9-8475-11ec-80c4-000c29602471")
        requireView().findViewById<LinearLayout>(R.id.interior).bindPartSelection(
            "bd51d0aa-8475-11ec-80c4-000c29602471", "bd51d0ad-8475-11ec-80c4-000c29602471"
        )
    }

    /**
     * Each call registers a handler that captures its own ids; the vararg arrives as an
     * Array<String>.
     */
    private fun View.bindPartSelection(vararg id: String) {
        setOnClick {
            // Remember the chosen side ids, keeping only the newest ones that fit
            val selection = viewModel.selectedSides
            val ids = id.toList()
            // Clearing first makes each tap replace the earlier selection. With maxSize 9, all
            // eight ids fit; a longer list keeps only its last maxSize ids.
            selection.items.clear()
            // Example: if maxSize were 1, tapping top with its two ids gives subList(1, 2), which
            // keeps only the second id.
            selection.items.addAll(
                if (ids.size > selection.maxSize) ids.subList(ids.size - selection.maxSize, ids.size) else ids
            )
            // Accept the damages on the chosen sides and decline the rest
            for (entity in viewModel.sections) {
                // A section is ACCEPTED if its id matches any tapped id, so tapping left after top
                // declines both top sections.
                entity.status =
                    if (id.toList().any { entity.id == it }) InternalData.Status.ACCEPTED
                    else InternalData.Status.DECLINED
            }
            viewModel.filterDamages(viewModel.damagesRepository.value)
            findNavController().navigate(R.id.toDamageList)
        }
    }
}
