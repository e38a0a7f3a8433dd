/*
 * Function object that opens CarActivity for one car. The car goes into a bundle under key "CAR",
 * and that bundle is put into the intent extras under key "bundle", so the activity must unwrap
 * both levels.
 */
package com.ixbetra.engineer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixbetra.core.domain.model.SimpleCar;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.core.os.BundleKt;

public final class OpenCarDetailAction extends Lambda implements Function0 {
    public final CarParkFr fragment;

    public final SimpleCar car;

    @Override
    public final Object invoke() {
        Fragment fragment = this.fragment;
        Pair[] pairs = new Pair[1];
        SimpleCar car = this.car;
        pairs[0] = new Pair<>("CAR", car);
        Bundle bundle = BundleKt.bundleOf(pairs);
        Activity activity = fragment.getActivity();
        // getActivity returns null when the fragment is not attached. In that case no activity is
        // started and the call still returns Unit.
        if (activity != null) {
            Intent intent = new Intent(activity, CarActivity.class);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        }

        return Unit.INSTANCE;
    }

    public OpenCarDetailAction(CarParkFr fragment, SimpleCar car) {
        super(0);
        this.fragment = fragment;
        this.car = car;
    }
}
