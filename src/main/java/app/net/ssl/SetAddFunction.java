package app.net.ssl;

import gc.m0_2;

import java.util.Set;

import uc.p_2;

import vc.v_2;

final class SetAddFunction extends vc.a_2 implements p_2 {
    public static final SetAddFunction INSTANCE = new SetAddFunction();

    SetAddFunction() {
        super(2, Set.class, "add", "add(Ljava/lang/Object;)Z", 8);
    }

    public final void addElement(Set<String> set, String str) {
        v_2.g(set, "p0");
        v_2.g(str, "p1");
        set.add(str);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        addElement((Set) obj, (String) obj2);
        return m0_2.a;
    }
}
