/*
 * Lets the user either follow the system theme or force light or dark. applyThemeMode is the one
 * path for every change: it updates the two option rows and their radio images, sets the AppCompat
 * default night mode, re-applies it to this activity and stores the raw mode under "themeMode".
 * The switch's open callback selects follow-system (0). Its close callback and onResume take the
 * forced mode from the current configuration's uiMode, and the row clicks pass 16 or 32. onCreate
 * must set the view fields before any of these run, because the getters throw while a field is
 * null.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalratra.dalratra.view.SlideSwitch;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeConfigurationActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {
    public Map<Integer, View> viewCache59 = new LinkedHashMap<>();

    public View darkLayout;

    public ImageView darkRadio;

    public View lightLayout;

    public ImageView lightRadio;

    public SlideSwitch themeSwitch;

    // 0 follows the system, 16 and 32 are the light and dark bits of uiMode
    private final void applyThemeMode(int mode) {
        // Holds the AppCompatDelegate night mode constant: -1 is MODE_NIGHT_FOLLOW_SYSTEM, 1 is
        // MODE_NIGHT_NO and 2 is MODE_NIGHT_YES.
        int nightMode;
        // A nonzero value other than 16 or 32, such as 48 from uiMode & 48, changes no view but
        // still reaches the getDelegate().applyDayNight() call and is stored.
        if (mode != 0) {
            // Light: both rows stay visible so the user can switch, only the light radio is
            // selected, and the app is forced out of night mode.
            if (mode == 16) {
                getLightLayout().setVisibility(View.VISIBLE);
                getDarkLayout().setVisibility(View.VISIBLE);
                getLightRadio().setSelected(true);
                getDarkRadio().setSelected(false);
                nightMode = 1;
                AppCompatDelegate.setDefaultNightMode(nightMode);
            } else if (mode == 32) {
                getLightLayout().setVisibility(View.VISIBLE);
                getDarkLayout().setVisibility(View.VISIBLE);
                getLightRadio().setSelected(false);
                getDarkRadio().setSelected(true);
                nightMode = 2;
                AppCompatDelegate.setDefaultNightMode(nightMode);
            }
        } else {
            // Follow-system hides both option rows, so no light or dark choice is offered while
            // the switch is on; the radio selection is left as it was.
            getLightLayout().setVisibility(View.GONE);
            getDarkLayout().setVisibility(View.GONE);
            nightMode = -1;
            AppCompatDelegate.setDefaultNightMode(nightMode);
        }
        // Pushes the new default night mode into this activity's delegate so the change takes
        // effect here, which may recreate the activity.
        getDelegate().applyDayNight();
        // onResume only tests whether this value is 0, so whether 16 or 32 was stored does not
        // decide the radio shown after a resume; uiMode does.
        PreferenceStore.INSTANCE.putValue("themeMode", mode);
    }

    /**
     * These getters are valid only after onCreate has set the fields; before that they fall
     * through to throwUninitializedPropertyAccessException.
     */
    public final View getDarkLayout() {
        View view = this.darkLayout;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDarkLayout");
        return null;
    }

    public final ImageView getDarkRadio() {
        ImageView imageView = this.darkRadio;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDarkRadio");
        return null;
    }

    public final View getLightLayout() {
        View view = this.lightLayout;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLightLayout");
        return null;
    }

    public final ImageView getLightRadio() {
        ImageView imageView = this.lightRadio;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLightRadio");
        return null;
    }

    public final SlideSwitch getThemeSwitch() {
        SlideSwitch slideSwitch = this.themeSwitch;
        if (slideSwitch != null) {
            return slideSwitch;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mThemeSwitch");
        return null;
    }

    /**
     * Called from the lambda set in onCreate; 32 forces dark.
     */
    private static final void onDarkLayoutClicked(ThemeConfigurationActivity themeConfigurationActivity, View view) {
        Intrinsics.checkNotNullParameter(themeConfigurationActivity, "this$0");
        themeConfigurationActivity.applyThemeMode(32);
    }

    /**
     * Called from the lambda set in onCreate; 16 forces light.
     */
    private static final void onLightLayoutClicked(ThemeConfigurationActivity themeConfigurationActivity, View view) {
        Intrinsics.checkNotNullParameter(themeConfigurationActivity, "this$0");
        themeConfigurationActivity.applyThemeMode(16);
    }

    @Override
    public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // uiMode & 48 keeps only the night bits, so a dark system configuration gives 32 and
        // forces dark, and a light one gives 16. A configuration with neither bit gives 0 and
        // falls back to follow-system.
        applyThemeMode(getResources().getConfiguration().uiMode & 48);
    }

    public final void setMDarkRadio(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.darkRadio = imageView;
    }

    public final void setMLightRadio(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.lightRadio = imageView;
    }

    public final void setMThemeSwitch(SlideSwitch slideSwitch) {
        Intrinsics.checkNotNullParameter(slideSwitch, "<set-?>");
        this.themeSwitch = slideSwitch;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be inflated before the lookups below can find their views.
        setContentView(com.realnett.wifi.R.layout.activity_theme_configuration);
        View findViewById = findViewById(com.realnett.wifi.R.id.layout_light);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.layout_light)");
        setMLightLayout(findViewById);
        View findViewById2 = findViewById(com.realnett.wifi.R.id.layout_dark);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.layout_dark)");
        setMDarkLayout(findViewById2);
        View findViewById3 = findViewById(com.realnett.wifi.R.id.radio_light);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.radio_light)");
        setMLightRadio((ImageView) findViewById3);
        View findViewById4 = findViewById(com.realnett.wifi.R.id.radio_dark);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.radio_dark)");
        setMDarkRadio((ImageView) findViewById4);
        View findViewById5 = findViewById(com.realnett.wifi.R.id.switch_theme);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.switch_theme)");
        setMThemeSwitch((SlideSwitch) findViewById5);
        // This activity receives the switch's open and close events, which map to follow-system
        // and forced mode.
        getThemeSwitch().setSlideListener(this);
        getLightLayout().setOnClickListener(view -> onLightLayoutClicked(this, view));
        getDarkLayout().setOnClickListener(view -> onDarkLayoutClicked(this, view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0 is also the default when nothing has been stored yet, so a first visit shows the
        // switch on and follows the system.
        if (PreferenceStore.INSTANCE.getInt("themeMode", 0) == 0) {
            getThemeSwitch().setState(true);
            applyThemeMode(0);
            return;
        }
        getThemeSwitch().setState(false);
        // Any stored nonzero value turns the switch off and re-derives the forced mode from the
        // configuration now in effect.
        applyThemeMode(getResources().getConfiguration().uiMode & 48);
    }

    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        applyThemeMode(0);
    }

    public final void setMDarkLayout(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.darkLayout = view;
    }

    public final void setMLightLayout(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.lightLayout = view;
    }
}
