/*
 * Underline span that also paints its text in a fixed colour, so the login link's text and
 * underline share one colour.
 */
package app.ipv6;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public final class UnderlineColorSpan extends UnderlineSpan {
    final int color;

    UnderlineColorSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(this.color);
        ds.setUnderlineText(true);
    }
}
