/*
 * Applies to work specs needing an unmetered network and judges a NetworkState value.
 */
package work.constraints;

import android.os.Build;

import b7.NetworkState;

import d7.ConstraintTracker;

import e7.WorkSpec;

import vc.Intrinsics;

import z6.NetworkType;

public final class UnmeteredController extends ConstraintController {
    public UnmeteredController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        NetworkType type = workSpec.j.d();
        // UNMETERED always matches, but TEMPORARILY_UNMETERED matches only on SDK 30 and above;
        // below that, such a spec is left out.
        return type == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30 && type == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    public boolean isConstraintMet(Object value) {
        return this.isUnmeteredMet((NetworkState) value);
    }

    public boolean isUnmeteredMet(NetworkState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Not met only when a() is true and b() is false. For example, a() false counts as met
        // whatever b() is.
        return (!value.a() || value.b()) ? true : false;
    }
}
