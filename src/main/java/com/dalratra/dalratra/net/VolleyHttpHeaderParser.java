/*
 * Turns the Content-Type charset of a response into a Charset, using UTF-8 when the headers name
 * none; an unknown or illegal name makes Charset.forName throw.
 */
package com.dalratra.dalratra.net;

import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

public final class VolleyHttpHeaderParser {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public static Charset parseCharset(Map<String, String> headers) {
            return Charset.forName(HttpHeaderParser.parseCharset(headers, "UTF-8"));
        }
    }

}
