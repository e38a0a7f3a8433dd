/*
 * Maps the checked chip to a section by the chip's position among the group's children. When
 * nothing is checked, the lookup finds no child and the index is -1. getOrNull then gives null,
 * and the section stays as it was.
 */
package listener

import com.google.android.material.chip.ChipGroup
import com.ixbetra.engineer.ui.send.RegisterDamageFr
import db.DamageItem

/**
 * The section chips of the register-damage screen, one per section in the same order: the checked
 * chip sets the section of the detail being registered.
 */
class SectionCheckedListener(
    private val fragment: RegisterDamageFr,
    private val sections: List<DamageItem>,
) : ChipGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        val index = group.indexOfChild(group.findViewById(checkedId))
        sections.getOrNull(index)?.let { fragment.carViewModel.detail.sectionId = it.id }
    }
}
