/*
 * Shows a looping animation with a title and a message, all chosen through the fragment's
 * arguments. onCreateView inflates the layout, binds the three views and sets the animation's
 * repeat settings. The framework then runs onActivityCreated, which loads the named animation and
 * fills both texts.
 */
package app.ipv6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RebootHintFragment extends BaseFragment {
    /**
     * Assigned in onCreateView. Every read first checks for null and throws
     * UninitializedPropertyAccessException if the view was never bound, so the null assignment
     * after each such throw is never used.
     */
    private LottieAnimationView anim_view;
    private TextView titleText;
    private TextView contentText;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The animation key gates everything. Without it, the animation and both texts keep
            // their layout defaults, even when title and content arguments are present.
            String string = arguments.getString("extraAnimResource");
            if (string != null) {
                LottieAnimationView lottieAnimationView = this.anim_view;
                if (lottieAnimationView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mLottieView");
                    lottieAnimationView = null;
                }
                // Loaded from a path built from the key, so the argument "reboot" resolves to
                // "animation/reboot.zip".
                lottieAnimationView.setAnimation("animation/" + string + ".zip");
                TextView textView = this.titleText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleText");
                    textView = null;
                }
                // Arguments are fetched again for each text. A missing title or content key passes
                // null to setText instead of keeping the layout text.
                Bundle arguments3 = getArguments();
                textView.setText(arguments3 != null ? arguments3.getString("extraTitle") : null);
                TextView textView2 = this.contentText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContentText");
                    textView2 = null;
                }
                Bundle arguments4 = getArguments();
                textView2.setText(arguments4 != null ? arguments4.getString("extraContent") : null);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_reboot_hint, container, false);
        View findViewById = inflate.findViewById(R.id.anim_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.anim_view)");
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById;
        this.anim_view = lottieAnimationView;
        LottieAnimationView lottieAnimationView2 = null;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLottieView");
            lottieAnimationView = null;
        }
        // Repeat settings are applied here, once per view. They are already in place when
        // onActivityCreated later sets the animation.
        lottieAnimationView.setRepeatCount(-1);
        LottieAnimationView lottieAnimationView3 = this.anim_view;
        if (lottieAnimationView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLottieView");
        } else {
            lottieAnimationView2 = lottieAnimationView3;
        }
        lottieAnimationView2.setRepeatMode(1);
        View findViewById2 = inflate.findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.text_title)");
        this.titleText = (TextView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.text_content);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.text_content)");
        this.contentText = (TextView) findViewById3;
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view cache when the view is torn down, so a recreated view starts with no
        // old entries.
        _$_clearFindViewByIdCache();
    }
}
