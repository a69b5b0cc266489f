/*
 * Builds a JSON adapter for a class by reflecting over its declared fields and those of each
 * superclass up to Object, binding each included field to one or more JSON names. The factory
 * method a collects these bindings into an insertion-ordered map and pairs them with an instance
 * creator in FieldMapAdapter. FieldMapAdapter reads an object by looking up each incoming name in
 * that map and writes an object by walking the map in order. Each binding holds its own value
 * adapter, chosen once when the binding is made.
 */
package app.json.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.json.p_2;
import app.json.q_2;

public final class ReflectiveTypeAdapterFactory implements q_2 {
    /**
     * Supplies the instance creator used by a, and is also handed to the annotation-driven adapter
     * factory in createBoundField.
     */
    private final r9.c_2 constructorConstructor;
    /**
     * Gives the JSON name of a field that carries no q9.c_2 annotation.
     */
    private final p9.c_2 fieldNamingPolicy;
    /**
     * Decides, separately for writing and reading, whether a field takes part; see excludeField.
     */
    private final r9.d_2 excluder;
    private final s9.e_2 annotatedAdapterFactory;

    public ReflectiveTypeAdapterFactory(r9.c_2 constructorConstructor,
                                        p9.c_2 fieldNamingPolicy,
                                        r9.d_2 excluder,
                                        s9.e_2 annotatedAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.annotatedAdapterFactory = annotatedAdapterFactory;
    }

    private BoundField createBoundField(
            final p9.d_2 gson, final Field field, final String name,
            final TypeToken<?> typeToken, boolean serialize, boolean deserialize) {
        // Computed once per binding; when set, a null read in readField leaves the field's current
        // value in place.
        final boolean primitive = r9.k_2.a(typeToken.getRawType());

        final q9.b_2 annotation = field.getAnnotation(q9.b_2.class);
        p_2 mapped = null;
        if (annotation != null) {
            mapped = annotatedAdapterFactory.b(
                    constructorConstructor, gson, typeToken, annotation);
        }
        // When an annotation adapter was used, writes call it directly; otherwise each write wraps
        // the adapter in a RuntimeTypeAdapterWrapper that can switch to an adapter for the value's
        // runtime class.
        final boolean jsonAdapterPresent = mapped != null;
        // Falls back to gson.k both when there is no annotation and when the annotation factory
        // returned null.
        if (mapped == null) mapped = gson.k(typeToken);

        final p_2 typeAdapter = mapped;
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings("unchecked")
            @Override void writeField(w9.c_2 writer, Object value)
                    throws IllegalAccessException {

                Object fieldValue = field.get(value);
                p_2 t =
                        jsonAdapterPresent ? typeAdapter
                                : new RuntimeTypeAdapterWrapper(gson, typeAdapter, typeToken.getType());
                t.d(writer, fieldValue);
            }
            @Override void readField(w9.a_2 reader, Object value)
                    throws IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                // A null read with the flag set is dropped, so the field keeps the value it had
                // after construction instead of being handed null by field.set.
                if (fieldValue != null || !primitive) {
                    field.set(value, fieldValue);
                }
            }
            @Override public boolean isModified(Object value) throws IllegalAccessException {
                // Bindings for alternate names are built with serialized false, so only a field's
                // first name is ever written.
                if (!serialized) return false;
                // Compares by reference: the member is written unless the field holds the very
                // object being written.
                return field.get(value) != value;
            }
        };
    }

    /**
     * Returns a mapping from object field name to the associated field.
     */
    private Map<String, BoundField> getBoundFields(p9.d_2 context, TypeToken<?> type, Class<?> raw) {
        // The linked map keeps discovery order, which becomes the order of written members.
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // Interfaces yield an empty map, so their adapter reads and writes no members.
        if (raw.isInterface()) {
            return result;
        }

        final Type originalType = type.getType();
        // Walks the class and then each superclass until Object, building the next type token from
        // the generic superclass at each step.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                // True here means the field is kept for that direction, because excludeField
                // returns true when neither excluder check rejects it.
                boolean serialize = excludesField(field, true);
                boolean deserialize = excludesField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                u9.a_2.b(field);
                Type fieldType = r9.b_2.p(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Example: names ["id", "ID"] bind "id" with serialize as computed and "ID" as
                    // read-only.
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = createBoundField(context, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    // Keeps the first earlier binding this field displaced, so a single name
                    // collision is enough to fail.
                    if (previous == null) previous = replaced;
                }
                // Catches a name shared by a subclass field and a superclass field, by two fields
                // of one class, or repeated in one annotation; value "a" with alternate "a"
                // replaces its own first binding and throws.
                if (previous != null) {
                    throw new IllegalArgumentException(originalType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            type = TypeToken.get(
                    r9.b_2.p(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    static boolean excludeField(Field f, boolean serialize, r9.d_2 excluder) {
        // Both excluder checks must pass; a true result means the field is kept, not excluded.
        return !excluder.d(f.getType(), serialize) && !excluder.g(f, serialize);
    }

    private List<String> getFieldNames(Field f) {
        q9.c_2 serializedName = f.getAnnotation(q9.c_2.class);
        if (serializedName == null) {
            // Without the annotation there is exactly one name, taken from the naming policy.
            return Collections.singletonList(fieldNamingPolicy.a(f));
        }

        String first = serializedName.value();
        String[] alternates = serializedName.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(first);
        }

        // Example: value "name" with alternates {"n", "nm"} gives ["name", "n", "nm"], and only
        // "name" is written.
        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(first);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override public p_2 a(p9.d_2 gson, final TypeToken type) {
        Class<?> raw = type.getRawType();

        // Fails only for primitive classes such as int.class, for which this factory returns null
        // instead of an adapter.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        r9.i_2 constructor = constructorConstructor.a(type);
        return new FieldMapAdapter(constructor, getBoundFields(gson, type, raw));
    }

    /**
     * Returns true when the field is included for the given direction.
     */
    public boolean excludesField(Field field, boolean serialize) {
        return excludeField(field, serialize, excluder);
    }

    /**
     * One JSON name bound to one Java field; the flags say whether that name is written and
     * whether it is accepted on read.
     */
    abstract static class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;
        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        abstract boolean isModified(Object value) throws IllegalAccessException;
        abstract void writeField(w9.c_2 writer, Object value)
                throws IllegalAccessException;
        abstract void readField(w9.a_2 reader, Object value)
                throws IllegalAccessException;
    }

    public static final class FieldMapAdapter extends p_2 {
        private final r9.i_2 instanceCreator;
        private final Map<String, BoundField> boundFields;

        FieldMapAdapter(r9.i_2 instanceCreator, Map<String, BoundField> boundFields) {
            this.instanceCreator = instanceCreator;
            this.boundFields = boundFields;
        }

        @Override public Object b(w9.a_2 in) {
            // A JSON null token is consumed and yields null without creating an instance.
            if (in.N() == w9.b_2.NULL) {
                in.E();
                return null;
            }

            // Created before any member is read, so members missing from the input keep whatever
            // values the creator gave them.
            Object instance = instanceCreator.a();

            try {
                in.b();
                while (in.q()) {
                    String name = in.B();
                    BoundField field = boundFields.get(name);
                    // Unknown names and read-disabled names have their value passed to o0 instead
                    // of failing; a repeated key sets the field again, so the last value wins.
                    if (field == null || !field.deserialized) {
                        in.o0();
                    } else {
                        field.readField(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new p9.l_2(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.h();
            return instance;
        }

        @Override public void d(w9.c_2 out, Object value) {
            // A null object is written through u and no members are emitted.
            if (value == null) {
                out.u();
                return;
            }

            out.e();
            try {
                // Members come out in map order: the class's own fields first, then each
                // superclass's, each under its first name only.
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.isModified(value)) {
                        out.s(boundField.name);
                        boundField.writeField(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.h();
        }
    }
}
