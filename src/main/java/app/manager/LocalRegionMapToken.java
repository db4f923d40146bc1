package app.manager;

import com.google.gson.reflect.TypeToken;
import com.dalratra.dalratra.model.response.LocalRegion;

import java.util.List;
import java.util.Map;

/** Gson type token for deserializing the {@code R.raw.region} resource. */
public final class LocalRegionMapToken extends TypeToken<Map<String, ? extends List<? extends LocalRegion>>> {
}
