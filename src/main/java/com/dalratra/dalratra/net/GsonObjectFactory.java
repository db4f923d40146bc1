/*
 * Chooses the request class for a call from the shared routerSnMatched flag.
 * DefaultAuthVolleyListener sets that flag after comparing the router's serial number with the
 * stored gateway id. Both overloads build a RouterGsonObjectRequest while the flag is true and a
 * ServerGsonObjectRequest otherwise; one takes a JSON body string, the other name/value pairs.
 */
package com.dalratra.dalratra.net;

import android.content.Context;
import android.util.Pair;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import app.manager.RouterMetaFetcher;

public final class GsonObjectFactory {

    public static final GsonObjectFactory INSTANCE = new GsonObjectFactory();

    private GsonObjectFactory() {
    }

    public static <T> GsonObjectRequest<T> create(int method, String dalratraMethod, Context context, VolleyListener<T> listener, String jsonParam) {
        Intrinsics.checkNotNullParameter(dalratraMethod, "dalratraMethod");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(jsonParam, "jsonParam");
        // The flag is read at build time, so a request already built keeps its class if the flag
        // later changes.
        return RouterMetaFetcher.INSTANCE.getRouterSnMatched() ? new RouterGsonObjectRequest<>(method, dalratraMethod, context, listener, jsonParam)
                : new ServerGsonObjectRequest<>(method, dalratraMethod, context, listener, jsonParam);
    }

    public static <T> GsonObjectRequest<T> create(int method, String dalratraMethod, Context context, VolleyListener<T> listener, Pair<String, String>... parameters) {
        Intrinsics.checkNotNullParameter(dalratraMethod, "dalratraMethod");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        // Copies the varargs array, so the request does not share it with the caller.
        return RouterMetaFetcher.INSTANCE.getRouterSnMatched() ? new RouterGsonObjectRequest<>(method, dalratraMethod, context, listener, Arrays.copyOf(parameters, parameters.length))
                : new ServerGsonObjectRequest<>(method, dalratraMethod, context, listener, Arrays.copyOf(parameters, parameters.length));
    }
}
