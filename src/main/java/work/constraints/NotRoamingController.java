/*
 * Applies to work specs whose j.g() is true. The tracked Boolean is negated, so false means met
 * and true means not met.
 */
package work.constraints;

import d7.ConstraintTracker;

import e7.WorkSpec;

import vc.Intrinsics;

public final class NotRoamingController extends ConstraintController {
    public NotRoamingController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.j.g();
    }

    @Override
    public boolean isConstraintMet(Object value) {
        return this.negate((Boolean) value);
    }

    public boolean negate(boolean value) {
        return !value;
    }
}
