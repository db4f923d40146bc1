/*
 * Display and window helpers for activities and views. They cover converting units to pixels,
 * status bar, action bar and screen sizes, checking whether an activity class is open, hit-testing
 * touches, placing the cursor in an EditText within bounds, styling the status bar and requesting
 * orientation. The methods do not depend on each other. Several return 0 or false, or do nothing,
 * for a null activity, context or event; the pre-API-30 branch of getScreenSize throws instead.
 * isActivityOpen reads the activity list kept by DalratraApplication.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalratra.dalratra.DalratraApplication;
import com.realnett.wifi.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenUtil {
    public static final ScreenUtil INSTANCE = new ScreenUtil();

    private ScreenUtil() {
    }

    public final int dpToPx(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The scaled result is truncated toward zero; for example, 10 dp at density 2.75 gives
        // 27.5, returned as 27.
        return (int) TypedValue.applyDimension(1, (float) value, context.getResources().getDisplayMetrics());
    }

    public final int spToPx(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The same truncating conversion, but the scale also includes the user's font size
        // setting.
        return (int) TypedValue.applyDimension(2, (float) value, context.getResources().getDisplayMetrics());
    }

    public final int getStatusBarHeight(Activity activity) {
        int height = 0;
        if (activity == null) {
            return 0;
        }
        // Looks up the platform's own dimen resource by name. An identifier of 0 means the
        // resource is absent, and the height stays 0.
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            height = activity.getResources().getDimensionPixelSize(identifier);
        }
        return height;
    }

    public final int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{16843499});
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.theme.obtainStyl\u2026.actionBarSize)\n        )");
        // Reads the single requested theme attribute, giving 0 when it is unresolved. The
        // TypedArray is recycled right after this read and is not touched again.
        int dimension = (int) obtainStyledAttributes.getDimension(0, 0.0F);
        obtainStyledAttributes.recycle();
        return dimension;
    }

    public final int getScreenSize(Activity activity, boolean width) {
        int end;
        int start;
        // API 30 and later measure the activity's current window bounds. For example, bounds (0,
        // 0, 1080, 2400) give 1080 for the width and 2400 for the height.
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = null;
            WindowManager windowManager;
            WindowMetrics currentWindowMetrics;
            if (!(activity == null || (windowManager = activity.getWindowManager()) == null || (currentWindowMetrics = windowManager.getCurrentWindowMetrics()) == null)) {
                bounds = currentWindowMetrics.getBounds();
            }
            if (bounds == null) {
                return 0;
            }
            if (width) {
                end = bounds.right;
                start = bounds.left;
            } else {
                end = bounds.bottom;
                start = bounds.top;
            }
            return end - start;
        }
        // Older releases read the default display's metrics. Here a null activity fails
        // checkNotNull instead of returning 0.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Intrinsics.checkNotNull(activity);
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (width) {
            return displayMetrics.widthPixels;
        }
        return displayMetrics.heightPixels;
    }

    public final boolean isActivityOpen(Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "activityClazz");
        DalratraApplication application = DalratraApplication.getInstance();
        ArrayList<Activity> activities = application != null ? application.getActivities() : null;
        if (activities != null && (!activities.isEmpty())) {
            for (Activity activity : activities) {
                // The classes are compared exactly, so an instance of a subclass of cls does not
                // count as open.
                if (Intrinsics.areEqual(activity.getClass(), cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the touch lies within the view's visible area on screen. */
    public final boolean isTouchInside(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        if (motionEvent == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
    }

    public final void setCursorPosition(EditText editText, Integer num) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        // The limit is the smaller of the current text length and every LengthFilter maximum, so
        // the selection cannot pass the end of the text.
        int length = editText.length();
        InputFilter[] filters = editText.getFilters();
        Intrinsics.checkNotNullExpressionValue(filters, "filters");
        for (InputFilter inputFilter : filters) {
            if (inputFilter instanceof InputFilter.LengthFilter) {
                length = Math.min(length, ((InputFilter.LengthFilter) inputFilter).getMax());
            }
        }
        int position = 0;
        // A null position means 0. Example: 8 chars with a LengthFilter of 6 and num 10 gives 10 >
        // 6, so the cursor goes to 6; num 4 stays at 4.
        if ((num != null ? num.intValue() : 0) > length) {
            editText.setSelection(length);
        } else {
            if (num != null) {
                position = num.intValue();
            }
            editText.setSelection(position);
        }
    }

    public final void setTransparentStatusBar(AppCompatActivity activity) {
        if (activity != null) {
            // Window features must be requested before the content view is set, so this method has
            // to run before setContentView.
            activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().clearFlags(67108864);
            activity.getWindow().getDecorView().setSystemUiVisibility(1280);
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            // Color int 0 has alpha 0, so the status bar background itself is transparent.
            activity.getWindow().setStatusBarColor(0);
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 23) {
                // Only API 29 and later go further. Below 29 the bar keeps the transparent setup
                // applied above.
                if (sdkInt >= 29) {
                    // Day mode gets dark status bar icons, night mode a solid status bar color.
                    if ((activity.getResources().getConfiguration().uiMode & 48) == 16) {
                        // The existing visibility flags are kept and one more is OR-ed in.
                        // Returning here skips the solid color set in the other branch.
                        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility() | 8192;
                        activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
                        return;
                    }
                    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.bg_setting_item));
                }
            }
        }
    }

    public static void lockOrientation(Activity activity, int orientation) {
        Drawable background;
        if (activity != null && (background = activity.getWindow().getDecorView().getBackground()) != null) {
            int requested = -1;
            // A null activity or a window without a background drawable gets no call at all. The
            // value -1 replaces the requested orientation only when the decor background is a
            // ColorDrawable of color 0 on API 26; any other background or release gets the
            // orientation as given.
            if (!(background instanceof ColorDrawable) || ((ColorDrawable) background).getColor() != 0 || Build.VERSION.SDK_INT != 26) {
                requested = orientation;
            }
            activity.setRequestedOrientation(requested);
        }
    }
}
