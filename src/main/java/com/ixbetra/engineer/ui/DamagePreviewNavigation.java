/*
 * Function object that, when invoked, selects one damage's section in the fragment's view model
 * and then navigates from that fragment to the damage preview destination. The damage name and the
 * starting photo index are passed as navigation arguments.
 */
package com.ixbetra.engineer.ui;

import android.os.Bundle;

import com.ixbetra.engineer.data.api.dto.DamageResp;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.navigation.fragment.NavHostFragment;

import androidx.core.os.BundleKt;

public final class DamagePreviewNavigation extends Lambda implements Function0 {
    public final CarDamageListFr fragment;

    public final DamageResp damage;

    public final int startPhotoIndex;

    @Override
    public final Object invoke() {
        CarDamageListFr fragment = this.fragment;
        fragment.getViewModel().selectSection(damage.getId(), damage.getName(), damage.getSection_uuid());
        // The keys "detailName" and "START_PHOTO_INDEX" are the names the destination must read
        // these values under. The index is boxed to Integer so bundleOf stores it as an int.
        Pair[] pairs = new Pair[2];
        String name = damage.getName();
        pairs[0] = new Pair<>("detailName", name);
        Integer photoIndex = startPhotoIndex;
        pairs[1] = new Pair<>("START_PHOTO_INDEX", photoIndex);
        Bundle args = BundleKt.bundleOf(pairs);

        // Passing null NavOptions means the destination's default navigation options apply.
        NavHostFragment.findNavController(fragment).navigate(com.ixbetra.R.id.toDamagePreview, args, null);
        return Unit.INSTANCE;
    }

    public DamagePreviewNavigation(CarDamageListFr fragment, DamageResp damage, int startPhotoIndex) {
        super(0);
        this.fragment = fragment;
        this.damage = damage;
        this.startPhotoIndex = startPhotoIndex;
    }
}
