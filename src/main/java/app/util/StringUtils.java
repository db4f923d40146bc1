package app.util;

/** Null-safe string checks shared by the app. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text is null or has no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when the text has at least one character. */
    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Same as {@link #isEmpty(CharSequence)}. */
    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** True when the text is null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
