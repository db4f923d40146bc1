/*
 * Shows the first add-router step: it inflates a layout, picks the connection picture from the
 * device type in the fragment arguments, and opens AddRouterStepTwoActivity when the next text is
 * tapped. The type is read once in onCreateView and kept in deviceType. A tap goes through
 * onCreateView$lambda$0 to startNextStep.
 */
package app.ipv6;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalratra.dalratra.activity.AddRouterStepTwoActivity;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RouterStepOneFragment extends BaseFragment {
    private String deviceType;
    public Map<Integer, View> _$_findViewCache;

    public RouterStepOneFragment() {
        _$_findViewCache = new LinkedHashMap<>();
    }

    /**
     * Does nothing when the fragment has no activity, so a tap after detach opens nothing. No
     * extras are put on the intent.
     */
    private final void startNextStep() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), AddRouterStepTwoActivity.class));
        }
    }

    private static final void onCreateView$lambda$0(RouterStepOneFragment routerStepOneFragment, View view) {
        Intrinsics.checkNotNullParameter(routerStepOneFragment, "this$0");
        routerStepOneFragment.startNextStep();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.dalratra_fragment_add_router_step_one, viewGroup, false);
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // The M2 picture is the default. It stays when the arguments bundle is missing, when the
        // key is missing, or for any type other than "R6".
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.img_m2_power_wan);
        Bundle arguments = getArguments();
        String str = null;
        if (arguments != null) {
            // Reads the same "extraDeviceType" key that SelectDeviceTypeFragment puts on its
            // intent.
            str = arguments.getString("extraDeviceType");
        }
        deviceType = str;
        // areEqual compares by value and is false for null, so only the exact string "R6" switches
        // to the M6 picture.
        if (Intrinsics.areEqual("R6", str)) {
            FragmentActivity activity2 = getActivity();
            Intrinsics.checkNotNull(activity2);
            drawable = ContextCompat.getDrawable(activity2, R.drawable.img_m6_power_wan);
        }
        ((ImageView) inflate.findViewById(R.id.imageview_connect_router)).setImageDrawable(drawable);
        inflate.findViewById(R.id.text_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterStepOneFragment.onCreateView$lambda$0(RouterStepOneFragment.this, view);
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
