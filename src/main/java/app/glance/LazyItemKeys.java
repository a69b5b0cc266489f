/*
 * Gives the lazy event list its item key for each index of the list passed in by buildEventList.
 */
package app.glance;

import java.util.List;

import uc.Function1;

public final class LazyItemKeys implements Function1 {
    final List list;

    public LazyItemKeys(List list) {
        this.list = list;
    }

    @Override
    public Object invoke(Object obj) {
        return keyAt(((Number) obj).intValue());
    }

    // Every item gets the same default key.
    public final Long keyAt(int index) {
        // The lookup still runs, so an index outside the list fails as List.get does, even though
        // the element is discarded.
        this.list.get(index);
        return Long.MIN_VALUE;
    }
}
