/*
 * Wraps an adapter chosen for a declared type. On write it may switch to the adapter for the
 * value's actual class, while reading always uses the wrapped adapter.
 */
package app.json.adapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

final class TypeAdapterRuntimeWrapper<T> extends TypeAdapter<T> {

    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type referenced = getRuntimeType(type, value);
        // This is an identity check. A different type object means a more specific runtime class:
        // a declared Object with a String value selects the String adapter.
        if (referenced != type) {
            TypeAdapter<?> runtimeAdapter = gson.getAdapter(TypeToken.get(referenced));
            // A reflective runtime adapter gives way to a non-reflective declared one
            if (!(runtimeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = runtimeAdapter;
            } else if (!(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = delegate;
            } else {
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }

    private Type getRuntimeType(Type current, Object value) {
        if (value == null) {
            return current;
        }
        // Any Class, a type variable or Object is replaced by the value's class, while other
        // Types, such as parameterized ones, stay as declared. A null value keeps the declared
        // type.
        if (current == Object.class || (current instanceof TypeVariable) || (current instanceof Class)) {
            current = value.getClass();
        }
        return current;
    }
}
