/*
 * Value type holding two non-null Class references, a component class and a configuration activity
 * class. Equality, hashing and toString are all built from the pair, always in that same order.
 */
package app.glance;

import kotlin.jvm.internal.Intrinsics;

public final class WidgetConfig {
    private final Class componentClass;
    private final Class configActivityClass;

    /**
     * Both classes are checked non-null here, so the getters, equals and hashCode can rely on them
     * without null checks.
     */
    public WidgetConfig(Class componentClass, Class configActivityClass) {
        Intrinsics.checkNotNullParameter(componentClass, "componentClass");
        Intrinsics.checkNotNullParameter(configActivityClass, "configActivityClass");
        this.componentClass = componentClass;
        this.configActivityClass = configActivityClass;
    }

    public final Class getComponentClass() {
        return this.componentClass;
    }

    public final Class getConfigActivityClass() {
        return this.configActivityClass;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetConfig)) {
            return false;
        }
        WidgetConfig widgetConfig = (WidgetConfig) obj;
        // Class objects compare by identity, so two configs match only when both refer to the very
        // same loaded classes.
        if (!Intrinsics.areEqual(this.componentClass, widgetConfig.componentClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.configActivityClass, widgetConfig.configActivityClass)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two class hashes with multiplier 31 in the same order equals compares them,
        // so equal configs hash equally.
        return (this.componentClass.hashCode() * 31) + this.configActivityClass.hashCode();
    }

    @Override
    public String toString() {
        Class componentClass = this.componentClass;
        Class configActivityClass = this.configActivityClass;
        return "WidgetConfig(componentClass=" + componentClass + ", configActivityClass=" + configActivityClass + ")";
    }
}
