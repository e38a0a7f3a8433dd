/*
 * Function object that changes one damage section's selection in the car view model, rewrites
 * section statuses from that selection, re-filters the damages and redraws the fragment's sections
 * list. If every section is already accepted, tapping one narrows the selection to just that
 * section. Otherwise the tapped id is toggled in the selection, and each status follows membership
 * in it. The fragment's sectionsAdapter must already be set, or the call throws after the view
 * model has changed.
 */
package com.ixbetra.engineer.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetra.core.domain.model.InternalData;
import com.ixbetra.engineer.ui.viewmodels.CarVm;

import db.DamageItem;

import kotlin.Unit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;

import app.net.ByteWriter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DamageStatusToggle extends Lambda implements Function0 {
    public final CarDamageListFr fragment;

    public final DamageItem item;

    @Override
    public final Object invoke() {
        CarVm viewModel = this.fragment.getViewModel();
        String id = this.item.getId();
        viewModel.getClass();
        Intrinsics.checkNotNullParameter(id, "id");
        List<DamageItem> sections = viewModel.sections;
        // A List is always a Collection, so this check only lets an empty list skip the scan;
        // anyNotAccepted then stays false and the all-accepted branch runs.
        boolean isCollection = sections instanceof Collection;
        boolean anyNotAccepted = false;
        // Look for a section that is not accepted yet.
        if (!isCollection || !sections.isEmpty()) {
            Iterator<DamageItem> iterator = sections.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getStatus() != InternalData.Status.ACCEPTED) {
                    anyNotAccepted = true;
                    break;
                }
            }
        }

        // Example: sections A, B and C are all ACCEPTED and B is chosen. A and C become DECLINED,
        // the selection becomes just B, and B's own status is left as ACCEPTED.
        if (!anyNotAccepted) {
            // Every section is accepted: keep only the chosen one selected.
            Iterator<DamageItem> iterator = viewModel.sections.iterator();
            while (iterator.hasNext()) {
                InternalData.Entity entity = iterator.next();
                if (!Intrinsics.areEqual(entity.getId(), id)) {
                    entity.setStatus(InternalData.Status.DECLINED);
                }
            }

            ((ArrayDeque) viewModel.sectionSelection.data).clear();
            viewModel.sectionSelection.addRecent(id);
        } else {
            // Toggle the chosen section, then sync every status with the selection.
            ByteWriter selection = viewModel.sectionSelection;
            // Example: with selection [A, B], choosing B removes it and leaves [A]; choosing C
            // instead hands C to addRecent.
            if (((ArrayDeque) selection.data).contains(id)) {
                ((ArrayDeque) viewModel.sectionSelection.data).remove(id);
            } else {
                viewModel.sectionSelection.addRecent(id);
            }

            Iterator<DamageItem> iterator = viewModel.sections.iterator();
            while (iterator.hasNext()) {
                InternalData.Entity entity = iterator.next();
                ByteWriter currentSelection = viewModel.sectionSelection;
                String entityId = entity.getId();
                currentSelection.getClass();
                Intrinsics.checkNotNullParameter(entityId, "item");
                // A section whose id is in the selection becomes ACCEPTED and every other section
                // becomes DECLINED, so statuses and the selection agree after a toggle.
                InternalData.Status status = ((ArrayDeque) currentSelection.data).contains(entityId) ? InternalData.Status.ACCEPTED : InternalData.Status.DECLINED;
                entity.setStatus(status);
            }
        }

        // Re-filtering runs after the statuses change, so the repository's current damages are
        // filtered against the new states.
        viewModel.filterDamages((List) viewModel.damagesRepository.getValue());
        RecyclerView.Adapter adapter = this.fragment.sectionsAdapter;
        if (adapter == null) {
            // An unset sectionsAdapter ends the call here with an exception, even though the
            // statuses and selection were already changed.
            Intrinsics.throwUninitializedPropertyAccessException("sectionsAdapter");
            throw null;
        }

        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    public DamageStatusToggle(CarDamageListFr fragment, DamageItem item) {
        super(0);
        this.fragment = fragment;
        this.item = item;
    }
}
