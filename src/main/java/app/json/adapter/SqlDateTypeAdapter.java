/*
 * Converts java.sql.Date to and from JSON strings in a fixed date pattern. FACTORY hands this
 * adapter to Gson only for that exact class.
 */
package app.json.adapter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.reflect.TypeToken;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class SqlDateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The exact class comparison means subclasses are not matched. Returning null lets
            // Gson try other factories.
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateTypeAdapter() : null;
        }
    };

    /**
     * The pattern is an abbreviated month name, an unpadded day, a comma and a four-digit year, in
     * the default locale. The formatter is shared, which is why read and write are synchronized.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            java.util.Date date = format.parse(in.nextString());
            return new Date(date.getTime());
        } catch (ParseException e) {
            // An unparseable string surfaces as a JsonParseException wrapping the ParseException.
            throw new JsonParseException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        // A null value is written as JSON null.
        out.value(value == null ? null : format.format(value));
    }
}
