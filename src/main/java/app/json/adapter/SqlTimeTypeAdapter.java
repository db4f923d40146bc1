/*
 * Converts java.sql.Time to and from JSON strings in a 12-hour clock pattern. FACTORY offers this
 * adapter to Gson only when the requested raw type is exactly Time.
 */
package app.json.adapter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class SqlTimeTypeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeTypeAdapter() : null;
        }
    };

    /**
     * The pattern is hours 01 to 12, minutes, seconds and an AM/PM marker, in the default locale.
     * One shared formatter serves both directions, so read and write are synchronized on the
     * instance.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            Date date = format.parse(in.nextString());
            // Fields absent from the pattern take the formatter's defaults, so only the clock time
            // comes from the JSON string.
            return new java.sql.Time(date.getTime());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter out, Time value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
