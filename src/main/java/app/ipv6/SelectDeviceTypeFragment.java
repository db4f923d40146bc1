/*
 * Lets the user pick one of three router models from tappable tiles. After a short animation on
 * the tapped tile, it opens AddRouterStepOneActivity with the model string as the
 * "extraDeviceType" extra. onCreateView binds each tile, sets its text and picture, and registers
 * this fragment as the click listener. onClick builds an animation whose end callback calls
 * selectDeviceType, which forwards to startAddRouterStepOne. The animations live in fields so
 * onStop can cancel them, and the tiles must be bound in onCreateView before any click arrives.
 */
package app.ipv6;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalratra.dalratra.activity.AddRouterStepOneActivity;
import com.realnett.wifi.R;

import app.config.SupportedValues;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.AnimationHelper;

import kotlin.jvm.internal.Intrinsics;

public final class SelectDeviceTypeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the animation last started on each tile. onClick sets it, and onStop cancels and
     * clears it.
     */
    private android.view.animation.Animation device1Animation;
    private android.view.animation.Animation device2Animation;
    private android.view.animation.Animation device3Animation;
    /**
     * Tile views are bound in onCreateView, and onClick and the visibility rules read them back.
     * The null checks throw if binding has not happened.
     */
    private View device1Layout;
    private View device2Layout;
    private View device3Layout;
    public Map<Integer, View> _$_findViewCache;

    public SelectDeviceTypeFragment() {
        _$_findViewCache = new LinkedHashMap<>();
    }

    /**
     * Static entry point so the anonymous animation callbacks can reach the private
     * startAddRouterStepOne.
     */
    public static final void selectDeviceType(SelectDeviceTypeFragment selectDeviceTypeFragment, String str) {
        selectDeviceTypeFragment.startAddRouterStepOne(str);
    }

    /**
     * Skips navigation when getActivity is null, for example if the fragment was detached before
     * the animation ended.
     */
    private final void startAddRouterStepOne(String str) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AddRouterStepOneActivity.class);
            intent.putExtra("extraDeviceType", str);
            startActivity(intent);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @Override
    public void onClick(View view) {
        android.view.animation.Animation animation;
        View view2;
        // A null view gives a null id and falls through to the final else, as does any id other
        // than the three tiles.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if (viewId != null && viewId.intValue() == R.id.layout_device1) {
            // A new animation is created on each tap and replaces the field, so onStop only sees
            // the most recent one for this tile.
            device1Animation = AnimationHelper.createAnimation(getContext(), new AnimationHelper.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    // The first tile reports "M2". The second and third tiles both report "R6", so
                    // RouterStepOneFragment shows the M6 picture for either of them.
                    SelectDeviceTypeFragment.selectDeviceType(SelectDeviceTypeFragment.this, "M2");
                }
            });
            view2 = device1Layout;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDevice1Layout");
                view2 = null;
            }
            animation = device1Animation;
        } else if (viewId != null && viewId.intValue() == R.id.layout_device2) {
            device2Animation = AnimationHelper.createAnimation(getContext(), new AnimationHelper.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    SelectDeviceTypeFragment.selectDeviceType(SelectDeviceTypeFragment.this, "R6");
                }
            });
            view2 = device2Layout;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDevice2Layout");
                view2 = null;
            }
            animation = device2Animation;
        } else if (viewId != null && viewId.intValue() == R.id.layout_device3) {
            device3Animation = AnimationHelper.createAnimation(getContext(), new AnimationHelper.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    SelectDeviceTypeFragment.selectDeviceType(SelectDeviceTypeFragment.this, "R6");
                }
            });
            view2 = device3Layout;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDevice3Layout");
                view2 = null;
            }
            animation = device3Animation;
        } else {
            return;
        }
        // Navigation is not started here; it waits for the AnimationHelper end callback.
        view2.startAnimation(animation);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The description and the three tile labels come from string resources. The tile pictures
        // are img_m2, img_m6 and img_m6a, in that order.
        View inflate = layoutInflater.inflate(R.layout.dalratra_base_select_device_type, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.textview_decription)).setText(getText(R.string.trans0719));
        View deviceView1 = inflate.findViewById(R.id.layout_device1);
        Intrinsics.checkNotNullExpressionValue(deviceView1, "root.findViewById<View>(R.id.layout_device1)");
        device1Layout = deviceView1;
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageview_device1);
        ((TextView) inflate.findViewById(R.id.text_device1)).setText(getText(R.string.trans0720));
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // getActivity is asserted non-null because loading the drawables needs a context.
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_m2));
        View layout1 = device1Layout;
        View view = null;
        if (layout1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDevice1Layout");
            layout1 = null;
        }
        layout1.setOnClickListener(this);
        View deviceView2 = inflate.findViewById(R.id.layout_device2);
        Intrinsics.checkNotNullExpressionValue(deviceView2, "root.findViewById<View>(R.id.layout_device2)");
        device2Layout = deviceView2;
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.imageview_device2);
        ((TextView) inflate.findViewById(R.id.text_device2)).setText(getText(R.string.trans0721));
        FragmentActivity activity2 = getActivity();
        Intrinsics.checkNotNull(activity2);
        imageView2.setImageDrawable(ContextCompat.getDrawable(activity2, R.drawable.img_m6));
        if (device2Layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDevice2Layout");
            device2Layout = null;
        }
        device2Layout.setOnClickListener(this);
        View deviceView3 = inflate.findViewById(R.id.layout_device3);
        Intrinsics.checkNotNullExpressionValue(deviceView3, "root.findViewById<View>(R.id.layout_device3)");
        device3Layout = deviceView3;
        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.imageview_device3);
        ((TextView) inflate.findViewById(R.id.text_device3)).setText(getText(R.string.trans0957));
        FragmentActivity activity3 = getActivity();
        Intrinsics.checkNotNull(activity3);
        imageView3.setImageDrawable(ContextCompat.getDrawable(activity3, R.drawable.img_m6a));
        if (device3Layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDevice3Layout");
            device3Layout = null;
        }
        device3Layout.setOnClickListener(this);
        // Visibility codes 0 and 8 are View.VISIBLE and View.GONE. The first tile shows only when
        // SupportedValues lists "M2", and the third only when it lists "M6A". The second tile is
        // never hidden here.
        View view2 = device1Layout;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDevice1Layout");
            view2 = null;
        }
        SupportedValues supportedValues = SupportedValues.INSTANCE;
        view2.setVisibility(supportedValues.getModels().contains("M2") ? 0 : 8);
        View view3 = device3Layout;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDevice3Layout");
        } else {
            view = view3;
        }
        view.setVisibility(supportedValues.getModels().contains("M6A") ? 0 : 8);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onStop() {
        // A field is null when its tile was not tapped since the last stop, hence the check before
        // each cancel. Every field is cleared afterwards.
        super.onStop();
        android.view.animation.Animation animation = device1Animation;
        if (animation != null) {
            animation.cancel();
        }
        device1Animation = null;
        android.view.animation.Animation animation2 = device2Animation;
        if (animation2 != null) {
            animation2.cancel();
        }
        device2Animation = null;
        android.view.animation.Animation animation3 = device3Animation;
        if (animation3 != null) {
            animation3.cancel();
        }
        device3Animation = null;
    }
}
