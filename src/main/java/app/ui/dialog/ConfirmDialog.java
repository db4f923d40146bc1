package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A message dialog: optional title, icon and sub-title over a message, a confirm button and, when
 * a cancel text is given, a cancel button. A button without a listener just dismisses the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final String title;
    private final Integer iconRes;
    private final String subTitle;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private final boolean singleButton;
    private int messageGravity = Gravity.CENTER;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    TextView messageView;
    TextView confirmView;
    TextView cancelView;

    public ConfirmDialog(Context context, String title, Integer iconRes, String subTitle, String message,
                         String confirmText, String cancelText) {
        this(context, title, iconRes, subTitle, message, confirmText, cancelText, false);
    }

    /** With singleButton true only the confirm button is shown. */
    public ConfirmDialog(Context context, String title, Integer iconRes, String subTitle, String message,
                         String confirmText, String cancelText, boolean singleButton) {
        super(context);
        this.title = title;
        this.iconRes = iconRes;
        this.subTitle = subTitle;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.singleButton = singleButton;
    }

    // Default-arguments constructor: mask bit 0x80 sets singleButton to its default, false.
    public ConfirmDialog(Context context, String title, Integer iconRes, String subTitle, String message,
                         String confirmText, String cancelText, boolean singleButton, int mask,
                         DefaultConstructorMarker marker) {
        this(context, title, iconRes, subTitle, message, confirmText, cancelText,
                (mask & 0x80) == 0 && singleButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (iconRes != null) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(icon, params);
        }
        addText(root, title);
        addText(root, subTitle);
        messageView = addText(root, message);
        if (messageView != null) messageView.setGravity(messageGravity);

        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        cancelView = addButton(buttons, cancelText, v -> onButtonClick(cancelListener, v));
        cancelView.setVisibility(singleButton || cancelText == null ? View.GONE : View.VISIBLE);
        confirmView = addButton(buttons, confirmText, v -> onButtonClick(confirmListener, v));
        setContentView(root);
        updateLayout();
    }

    /** Adds a text line, or nothing when text is null. */
    private static TextView addText(LinearLayout parent, String text) {
        if (text == null) return null;
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        parent.addView(view);
        return view;
    }

    private static TextView addButton(LinearLayout row, String text, View.OnClickListener click) {
        TextView view = new TextView(row.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * row.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(click);
        row.addView(view, new LinearLayout.LayoutParams(0, -2, 1f));
        return view;
    }

    private void onButtonClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    /** Called with the confirm button when it is tapped; the listener dismisses the dialog. */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /** Called with the cancel button when it is tapped; null just dismisses the dialog. */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /** Gravity of the message text, e.g. Gravity.START for a long text. */
    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        if (messageView != null) messageView.setGravity(gravity);
    }

    /** Makes the window 80% of the screen wide; the dialog does it itself when it is created. */
    public void updateLayout() {
        Window window = getWindow();
        if (window == null) return;
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
