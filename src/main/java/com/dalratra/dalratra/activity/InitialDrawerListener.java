package com.dalratra.dalratra.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import y7.Intrinsics;

/**
 * Every callback only checks its argument. Slide offsets and state changes are ignored.
 */
public final class InitialDrawerListener implements DrawerLayout.DrawerListener {
    InitialDrawerListener() {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        Intrinsics.d(drawerView, "drawerView");
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void d(View view) {
        Intrinsics.d(view, "view");
    }

    @Override
    public void c(View drawerView) {
        Intrinsics.d(drawerView, "drawerView");
    }
}
