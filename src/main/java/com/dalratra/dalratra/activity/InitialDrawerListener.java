/*
 * Drawer listener whose four callbacks only check their view arguments for null and otherwise do
 * nothing; InitialActivity attaches it while it is resumed.
 */
package com.dalratra.dalratra.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import kotlin.jvm.internal.Intrinsics;

public final class InitialDrawerListener implements DrawerLayout.DrawerListener {
    /**
     * Package-private, so only classes in this package can create it.
     */
    InitialDrawerListener() {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        Intrinsics.checkNotNullParameter(drawerView, "drawerView");
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerOpened(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Intrinsics.checkNotNullParameter(drawerView, "drawerView");
    }
}
