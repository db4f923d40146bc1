/*
 * Base for Volley requests that take name–value pairs: the constructor builds the final URL from
 * them and also keeps them in a map that Volley reads through getParams. For methods other than
 * POST and PUT the pairs are URL-encoded into the query string; for those two the URL is left bare
 * and Volley puts the map into the body. Pairs that are null or have a null key or value are
 * dropped in both places. A later pair with the same key replaces an earlier one in the map, while
 * both still appear in the query string.
 */
package com.dalratra.dalratra.net;

import android.content.Context;
import android.util.Pair;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class ParamRequest<T> extends BaseRequest<T> {
    public static final Companion Companion = new Companion();
    private final Map<String, String> mParameters;

    @SafeVarargs
    public ParamRequest(int method, String urlWithoutParameters, Context context,
                        VolleyListener<T> listener,
                        Pair<String, String>... parameters) {
        // The super call must come first, so the URL is computed from the raw varargs through the
        // companion rather than from mParameters.
        super(method, Companion.getFullUrl(method, urlWithoutParameters, parameters), listener);
        mParameters = new HashMap<>();
        for (Pair<String, String> p : parameters) {
            if (p != null && p.first != null && p.second != null) {
                mParameters.put(p.first, p.second);
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return mParameters;
    }

    public static final class Companion {
        private Companion() {
        }

        @SafeVarargs
        private final String getFullUrl(int method, String url,
                                        Pair<String, String>... parameters) {
            // POST (1) and PUT (2) send their parameters in the body
            if (method == 1 || method == 2) {
                return url;
            }
            try {
                if (parameters.length == 0) {
                    return url;
                }

                String params = "";
                for (Pair<String, String> p : parameters) {
                    if (p != null && p.first != null && p.second != null) {
                        params += (params.isEmpty() ? "" : "&") + URLEncoder.encode(p.first, "UTF-8")
                                + "=" + URLEncoder.encode(p.second, "UTF-8");
                    }
                }
                if (!params.isEmpty()) {
                    int index = url.indexOf('?');
                    return url + (index < 0 ? "?" : "&") + params;
                }

                return url;
            } catch (Throwable localThrowable) {
                // URLEncoder.encode with a charset name declares a checked exception, and it is
                // rethrown unchecked so the helper needs no throws clause.
                throw sneakyThrow(localThrowable);
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }
}
