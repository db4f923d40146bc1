/*
 * Keeps an EditText's content shaped like a colon-separated MAC address as the user types.
 * beforeTextChanged records the old text and its length. afterTextChanged then removes characters
 * other than hex digits and colons, and restores the old text when the raw input passes 17
 * characters. On growing edits it regroups the digits in pairs and moves the cursor.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.StringUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MacAddressInputWatcher implements TextWatcher {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private int previousLength;
    private int currentLength;
    private String previousText;
    private EditText editText;
    private String pattern;

    public MacAddressInputWatcher(EditText et) {
        Intrinsics.checkNotNullParameter(et, "et");
        this.previousText = "";
        this.editText = et;
        this.pattern = "[^0-9A-Fa-f:]";
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        if (sequence != null) {
            this.previousLength = sequence.toString().length();
        }

        this.previousText = String.valueOf(sequence);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }

    private String replaceMatches(String regex, String input) {
        String result;
        if (regex != null) {
            result = input.replaceAll(regex, "");
        } else {
            result = "";
        }

        return result;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "editable");
        String text = editable.toString();
        this.currentLength = text.length();
        text = this.replaceMatches(this.pattern, text);
        // The watcher detaches itself while it rewrites the text, so its own clear, append and
        // setText calls do not re-enter afterTextChanged. It re-attaches at the end on every path.
        this.editText.removeTextChangedListener(this);
        int newLength = text.length();
        int selectionStart = this.editText.getSelectionStart();
        int macAddressLength = 17;
        // 17 is the length of six two-digit groups joined by five colons. The check uses the raw
        // length from before filtering.
        if (this.currentLength > 17) {
            // Too long for a MAC address: restore the previous text
            editable.clear();
            editable.append(this.previousText);
            this.editText.setText(editable);
            this.editText.setSelection(editable.length());
        } else if (this.currentLength > this.previousLength) {
            if (!StringUtils.isEmpty(text)) {
                // Re-insert a colon after every pair of hex digits
                String macAddress = text.replaceAll(":", "");
                // Each hex pair gets a trailing colon: "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF:"
                // (18 characters), which the cut below trims to 17. An odd tail stays bare, so
                // "AAB" becomes "AA:B".
                macAddress = macAddress.replaceAll("([0-9A-Fa-f]{2})", "$1:");
                int endIndex;
                if (macAddress.length() > 17) {
                    endIndex = macAddressLength;
                } else {
                    endIndex = macAddress.length();
                }
                text = macAddress.substring(0, endIndex);
                Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
            editable.clear();
            editable.append(text);
            // The cursor shifts by the characters that formatting added. Typing "B" after "AA:B"
            // gives selectionStart 5, newLength 5 and text "AA:BB:", so the cursor goes to min(5 +
            // 6 - 5, 6) = 6.
            int newSelection = Math.min(selectionStart + text.length() - newLength, text.length());
            this.editText.setText(editable);
            this.editText.setSelection(newSelection);
        }
        this.editText.addTextChangedListener(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
