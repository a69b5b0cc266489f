/*
 * Applies to work specs whose j.f() is true and reads a Boolean value. The value is negated, so
 * true means not met.
 */
package work.constraints;

import e7.WorkSpec;

import vc.Intrinsics;

public final class BatteryNotLowController extends ConstraintController {

    public BatteryNotLowController(d7.c_2 tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.j.f();
    }

    @Override
    public boolean isConstraintMet(Object value) {
        // The base class passes only non-null values here, so the unboxing cast never sees null.
        return this.negate((Boolean) value);
    }

    public boolean negate(boolean value) {
        return !value;
    }
}
