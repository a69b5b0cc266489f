/*
 * Applies to work specs whose j.d() is NetworkType.CONNECTED and judges a NetworkState value.
 */
package work.constraints;

import b7.NetworkState;

import d7.ConstraintTracker;

import e7.WorkSpec;

import vc.Intrinsics;

import z6.NetworkType;

public final class NetworkStateController extends ConstraintController {
    public NetworkStateController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.j.d() == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstraintMet(Object value) {
        return this.isNetworkMet((NetworkState) value);
    }

    public boolean isNetworkMet(NetworkState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Not met only when a() and d() are both true. For example, a() true with d() false counts
        // as met.
        return (value.a() && value.d()) ? false : true;
    }
}
