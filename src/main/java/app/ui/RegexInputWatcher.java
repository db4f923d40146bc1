/*
 * Removes every character that matches a regex from an EditText as it is edited, while keeping the
 * cursor where the user was typing. onTextChanged records where the edit ended. afterTextChanged
 * rewrites the text without the matches and maps that position onto the filtered text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RegexInputWatcher implements TextWatcher {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private int cursorPosition;
    private EditText editText;
    private String regexPattern;

    public RegexInputWatcher(EditText et) {
        Intrinsics.checkNotNullParameter(et, "et");
        this.editText = et;
        // The default pattern's ranges all fall within printable ASCII (0x20 to 0x7E), so anything
        // outside that range is removed.
        this.regexPattern = "[^\\u0041-\\u005A\\u0061-\\u007A\\u0030-\\u0039\\u0020-\\u007E]";
    }

    public RegexInputWatcher(EditText et, String regex) {
        Intrinsics.checkNotNullParameter(et, "et");
        Intrinsics.checkNotNullParameter(regex, "regex");
        this.editText = et;
        this.regexPattern = regex;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        // For an insert or a replacement that does not shrink the text, the cursor goes after the
        // new text. Typing "x" at index 4 gives start 4, before 0 and count 1, so the position is
        // 5. A net deletion leaves it at start.
        this.cursorPosition = before <= count ? start + count : start;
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
        String input = editable.toString();
        String filtered = replaceMatches(this.regexPattern, input);

        // Detaching first stops clear and append from calling afterTextChanged again on the text
        // this method writes.
        editText.removeTextChangedListener(this);
        editable.clear();
        editable.append(filtered);
        editText.addTextChangedListener(this);
        // Removed characters shorten the text. The cursor moves back by those removed before it.
        // Example: "ab" plus a typed "é" leaves cursor 3, which becomes 2.
        this.cursorPosition = replaceMatches(this.regexPattern,
                input.substring(0, Math.min(this.cursorPosition, input.length()))).length();
        // This clamp keeps setSelection within the new text's bounds.
        if (this.cursorPosition > filtered.length()) {
            this.cursorPosition = filtered.length();
        }

        editText.setSelection(this.cursorPosition);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
