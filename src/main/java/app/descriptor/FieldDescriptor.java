package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@code FieldDescriptor} describes a field.
 * @property name The name of the field.
 * @property properties The annotations of the field, keyed by annotation type, previously
 * populated using {@link Builder#addAnnotation(Annotation)}.
 */
public final class FieldDescriptor  {
    private final String name;
    private final Map properties;

    private FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;

    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor named(String name) {
        // Uses the shared empty map, so a descriptor made this way has no annotations and
        // getAnnotation returns null for every type.
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the annotation with the given {@link Class type},
     * or {@code null} if one cannot be found.
     * @param type The {@link Class} must be &lt;: {@link Annotation}
     */
    public Annotation getAnnotation(Class type) {
        // The map is keyed by annotationType(), so pass the annotation interface, not an
        // implementation class.
        return (Annotation)properties.get(type);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) other;
        return name.equals(fieldDescriptor.name) && properties.equals(fieldDescriptor.properties);
    }

    @Override
    public int hashCode() {
        // Combines name and the annotation map, the same two fields that equals compares.
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        // Only the annotation values are printed, not their type keys.
        return new StringBuilder().append("FieldDescriptor{name=").append(name).append(", properties=").append(properties.values()).append('}').toString();
    }
    /**
     * A {@code Builder} creates a new {@link FieldDescriptor},
     * allowing clients to add annotations.
     * @property name The name of the field descriptor.
     * @property annotations The annotations previously added using
     * {@link Builder#addAnnotation(Annotation)}.
     */
    public static final class Builder {
        private final String name;
        /**
         * Stays null until the first annotation is added, so a builder that gets no annotations
         * allocates no map.
         */
        private Map annotations = null;

        Builder(String name) {
            this.name = name;
        }

        /**
         * Adds an annotation to the {@code FieldDescriptor}.
         * @param annotation An {@link Annotation}
         * @return This {@code Builder}
         */
        public Builder addAnnotation(Annotation annotation) {
            if (annotations == null) {
                annotations = new HashMap();
            }
            // There is one entry per annotation type. Adding a second annotation of the same type
            // replaces the first.
            annotations.put(annotation.annotationType(), annotation);
            return this;
        }

        /**
         * Creates a {@link FieldDescriptor}.
         * @return  A {@link FieldDescriptor}
         */
        public FieldDescriptor build() {
            // The builder's map is copied, so annotations added after build do not change
            // descriptors already built.
            return new FieldDescriptor(name, annotations == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(new HashMap(annotations)));
        }
    }

}
