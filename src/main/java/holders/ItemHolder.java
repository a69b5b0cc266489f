/*
 * Holds an initially empty list that getItems returns directly, plus a two-value Mode enum.
 */
package holders;

import java.util.ArrayList;
import java.util.List;

final class ItemHolder {
    private final List items = new ArrayList();

    public ItemHolder() {
    }

    public final List getItems() {
        return items;
    }

    public enum Mode {
        Real,
        Virtual;

        private static final mc.EnumEntries entries = mc.b_2.a(values());
    }
}
