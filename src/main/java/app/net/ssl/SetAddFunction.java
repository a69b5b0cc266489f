/*
 * Function object that adds a string element to a set; addFingerprint passes the single INSTANCE
 * to the pin store as the edit to apply.
 */
package app.net.ssl;

import kotlin.Unit;

import java.util.Set;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

final class SetAddFunction extends kotlin.jvm.internal.AdaptedFunctionReference implements Function2 {
    public static final SetAddFunction INSTANCE = new SetAddFunction();

    SetAddFunction() {
        super(2, Set.class, "add", "add(Ljava/lang/Object;)Z", 8);
    }

    public final void addElement(Set<String> set, String element) {
        Intrinsics.checkNotNullParameter(set, "p0");
        Intrinsics.checkNotNullParameter(element, "p1");
        set.add(element);
    }

    /**
     * Casts both arguments and returns Unit, dropping add's boolean, so adding a fingerprint
     * already present leaves the set as it was.
     */
    @Override
    public Object invoke(Object set, Object element) {
        addElement((Set) set, (String) element);
        return Unit.INSTANCE;
    }
}
