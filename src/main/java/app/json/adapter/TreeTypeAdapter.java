/*
 * Adapts a Gson JsonSerializer and JsonDeserializer pair to the streaming TypeAdapter interface.
 * When the matching half is present, values go through a JsonElement tree. When it is absent, they
 * go through the next Gson adapter for the type. The nested context lets the serializer and
 * deserializer call back into the same Gson instance for nested values.
 */
package app.json.adapter;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {

    final Gson gson;
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory factory;
    private final TreeTypeAdapter<T>.GsonContextImpl context = new GsonContextImpl();
    /**
     * Resolved lazily when first needed and then reused. It stays null when both halves are
     * present.
     */
    private TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    private TypeAdapter<T> getDelegate() {
        TypeAdapter<T> d = delegate;
        if (d == null) {
            // getDelegateAdapter skips the given factory, so the lookup does not return this
            // adapter again.
            d = gson.getDelegateAdapter(factory, typeToken);
            delegate = d;
        }
        return d;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        JsonDeserializer<T> d = deserializer;
        if (d == null) {
            return getDelegate().read(in);
        }
        // The whole value is parsed into a tree first. A JSON null returns null without calling
        // the deserializer.
        JsonElement value = Streams.parse(in);
        if (value.isJsonNull()) {
            return null;
        }
        return d.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        JsonSerializer<T> s = serializer;
        if (s == null) {
            getDelegate().write(out, value);
            return;
        }
        // Null values are written as JSON null here, so the serializer never receives null.
        if (value == null) {
            out.nullValue();
        } else {
            Streams.write(s.serialize(value, typeToken.getType(), context), out);
        }
    }

    private final class GsonContextImpl implements JsonSerializationContext, JsonDeserializationContext {
        @Override
        public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return gson.fromJson(json, typeOfT);
        }
    }
}
