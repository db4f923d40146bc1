/*
 * Provides JSON conversion through Gson, plus Type objects for lists of TimeZoneModel,
 * RouterAccountInfo and Firmware that the static block builds once when the class loads. Every
 * conversion goes through gson(), which makes a fresh default Gson. The list types let callers
 * pass a full generic List type to fromJson, which a Class object cannot express.
 */
package com.dalratra.dalratra.model;

import com.google.gson.reflect.TypeToken;
import com.dalratra.dalratra.model.response.Firmware;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class GsonUtils {
    /**
     * Created last in the static block, after the three types are assigned.
     */
    public static final GsonUtils INSTANCE;
    private static final Type TYPE_TIME_ZONE_LIST;
    private static final Type TYPE_ROUTER_ACCOUNT_INFO;
    private static final Type TYPE_FIRMWARE_LIST;

    /**
     * Builds a new Gson from GsonBuilder on every call; nothing is cached between calls.
     */
    public static Gson gson() {
        Gson gson = new GsonBuilder().create();
        Intrinsics.checkNotNullExpressionValue(gson, "GsonBuilder()\n//        …                .create()");
        return gson;
    }

    /**
     * Serializes by the value's runtime class: Java erases T, and Gson refuses a TypeToken of a bare
     * type variable.
     */
    public final <T> String toJson(T value) {
        String json = this.gson().toJson(value);
        Intrinsics.checkNotNullExpressionValue(json, "gson().toJson(t)");
        return json;
    }

    /**
     * Null input returns null without building a Gson instance. The type is passed in, as Java
     * erases T.
     */
    public final <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        } else {
            Gson gson = this.gson();
            return gson.fromJson(json, type);
        }
    }

    /**
     * Unlike the String overload, this one rejects a null reader instead of returning null. The
     * reader is left open for the caller.
     */
    public final <T> T fromJson(Reader reader, Type type) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Gson gson = this.gson();
        return gson.fromJson(reader, type);
    }

    public final Type getTYPE_TIME_ZONE_LIST() {
        return TYPE_TIME_ZONE_LIST;
    }

    public final Type getTYPE_ROUTER_ACCOUNT_INFO() {
        return TYPE_ROUTER_ACCOUNT_INFO;
    }

    public final Type getTYPE_FIRMWARE_LIST() {
        return TYPE_FIRMWARE_LIST;
    }

    /**
     * Private, so INSTANCE is the only instance; gson() itself is static and needs none.
     */
    private GsonUtils() {
    }

    static {
        // An anonymous TypeToken subclass keeps its generic argument past erasure, so getType
        // returns the full List type, wildcard included.
        Type type = (new TypeToken<List<? extends TimeZoneModel>>() {

        }).getType();

        Intrinsics.checkNotNullExpressionValue(type,  "object : TypeToken<List<TimeZoneModel>>() {}.type");
        TYPE_TIME_ZONE_LIST = type;
        Type routerAccountType = (new TypeToken<List<? extends RouterAccountInfo>>() {

        }).getType();

        Intrinsics.checkNotNullExpressionValue(routerAccountType, "object : TypeToken<List<\u2026erAccountInfo>>() {}.type");
        TYPE_ROUTER_ACCOUNT_INFO = routerAccountType;
        Type firmwareType = (new TypeToken<List<? extends Firmware>>() {

        }).getType();

        Intrinsics.checkNotNullExpressionValue(firmwareType, "object : TypeToken<List<Firmware>>() {}.type");
        TYPE_FIRMWARE_LIST = firmwareType;
        INSTANCE = new GsonUtils();
    }
}
