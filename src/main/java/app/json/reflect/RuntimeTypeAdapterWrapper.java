package app.json.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import app.json.p_2;

/**
 * Type adapter that delegates to another type adapter based on the runtime
 * type. Used when the declared type is not sufficient to determine the adapter
 * to be used for the value.
 */
final class RuntimeTypeAdapterWrapper extends p_2 {
    private final p9.d_2 gson;
    private final p_2 delegate;
    private final Type declaredType;

    RuntimeTypeAdapterWrapper(p9.d_2 gson, p_2 delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    /**
     * Be as flexible as possible when choosing a runtime type. This way, a subclass of a common
     * base class can get a custom serializer applied.
     */
    private Type runtimeType(Type type, Object value) {
        if (value != null &&
                (type == Object.class || type instanceof TypeVariable || type instanceof Class<?>)) {
            return value.getClass();
        }
        return type;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override public Object b(w9.a_2 in) {
        return delegate.b(in);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override public void d(w9.c_2 out, Object value) {
        p_2 chosen = delegate;
        Type runtime = runtimeType(declaredType, value);
        if (runtime != declaredType) {
            chosen = gson.k(TypeToken.get(runtime));
            if (chosen instanceof ReflectiveTypeAdapterFactory.FieldMapAdapter &&
                    !(delegate instanceof ReflectiveTypeAdapterFactory.FieldMapAdapter)) {
                chosen = delegate;
            }
        }
        chosen.d(out, value);
    }
}
