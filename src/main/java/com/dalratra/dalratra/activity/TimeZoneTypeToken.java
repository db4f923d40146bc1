package com.dalratra.dalratra.activity;

import com.google.gson.reflect.TypeToken;
import com.dalratra.dalratra.model.TimeZoneModel;

import java.util.List;

/**
 * Captures the generic type List<TimeZoneModel> so Gson can parse the time zone JSON array into
 * model objects.
 */
public final class TimeZoneTypeToken extends TypeToken<List<? extends TimeZoneModel>> {}
