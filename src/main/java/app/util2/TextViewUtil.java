/*
 * Renders a Markdown string into a TextView with Markwon, building a new Markwon instance from the
 * view's context on every call.
 */
package app.util2;

import android.widget.TextView;

import io.noties.markwon.Markwon;
import kotlin.jvm.internal.Intrinsics;

public final class TextViewUtil {
    public static final TextViewUtil INSTANCE = new TextViewUtil();

    private TextViewUtil() {
    }

    public final void setFormattedText(TextView textView, String str) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Markwon markwon = Markwon.create(textView.getContext());
        Intrinsics.checkNotNullExpressionValue(markwon, "create(textView.context)");
        // Null is rendered as an empty string, which clears the view's text.
        markwon.setMarkdown(textView, str == null ? "" : str);
    }
}
