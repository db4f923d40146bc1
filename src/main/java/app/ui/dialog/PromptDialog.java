package app.ui.dialog;

import android.content.Context;

/**
 * A prompt with an icon, a title line over a multi-line message, and a single confirm button.
 */
public class PromptDialog extends ConfirmDialog {
    public PromptDialog(Context context, int iconRes, String message, String title, String confirmText,
                        boolean singleButton) {
        super(context, title, iconRes, null, message, confirmText, null, singleButton);
    }
}
