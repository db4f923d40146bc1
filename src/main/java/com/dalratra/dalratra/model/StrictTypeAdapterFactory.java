/*
 * Gson factory that wraps the adapter of model types so deserialization fails when a required
 * field ends up null. create decides for each type whether to wrap it. The wrapper writes through
 * the delegate unchanged. On read, it lets the delegate parse first, then inspects the result's
 * declared fields and throws JsonParseException at the first non-transient field without
 * @JsonOptional whose value is null.
 */
package com.dalratra.dalratra.model;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class StrictTypeAdapterFactory implements TypeAdapterFactory {
    // Types of this package and its subpackages fail to parse when a field without @JsonOptional is missing
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper calls the adapter Gson would
        // otherwise pick instead of recursing into itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        // Primitive and array types report no package, so they get an empty name and fall through
        // to the plain delegate below.
        String targetPackage = type.getRawType().getPackage() != null ? type.getRawType().getPackage().getName() : "";
        Package pack = StrictTypeAdapterFactory.class.getPackage();
        String packageName = pack.getName();
        // Example: com.dalratra.dalratra.model.response passes through the dotted-prefix test and
        // is wrapped, while java.lang is not; the added dot stops a sibling such as
        // com.dalratra.dalratra.modelx from matching.
        if (!Objects.equals(packageName, targetPackage) && !targetPackage.startsWith(packageName + ".")) {
            return delegate;
        }
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    delegate.write(out, value);
                }
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // A JSON null is consumed and returned without field checks, so a nested object
                // sent as null is judged only by its owner's check.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                T result = delegate.read(in);
                // getDeclaredFields lists only this class's own fields, so inherited fields are
                // never checked; static fields such as CREATOR are listed and read too.
                Field[] fields = type.getRawType().getDeclaredFields();
                for (Field field : fields) {
                    if (!Modifier.isTransient(field.getModifiers()) && field.getAnnotation(JsonOptional.class) == null) {
                        try {
                            field.setAccessible(true);
                            // Reflection boxes primitive values, so an absent int or boolean key
                            // passes with its default; only object-typed fields can fail, whether
                            // the key is absent or sent as null.
                            if (field.get(result) == null) {
                                throw new JsonParseException("Missing field '" + field.getName() + "' in JSON for type " + type.getRawType().getName());
                            }
                        } catch (IllegalAccessException e) {
                            throw new JsonParseException("Failed to access field '" + field.getName() + "' in class " + type.getRawType().getName(), (Throwable) e);
                        } catch (IllegalArgumentException e2) {
                            throw new JsonParseException("Failed to access field '" + field.getName() + "' in class " + type.getRawType().getName(), (Throwable) e2);
                        }
                    }
                }
                return result;
            }
        };
    }
}
