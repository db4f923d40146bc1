/*
 * Hosts three device lists, primary, guest and offline, as pages of a pager whose page is switched
 * by taps on three tab views. The router version from the "extraRouterCurVer" extra is passed to
 * every list fragment, and without it the activity finishes at once. The adapter keeps a reference
 * to the offline page's fragment, so the title bar's right action can be shown while that list has
 * devices and can forward its click to the fragment.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalratra.dalratra.view.NoScrollViewPager;
import com.realnett.wifi.R;

import app.ipv6.DeviceListFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceListActivity extends BaseTitleActivity implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Set by the adapter when page 2 is instantiated, and null until then.
     */
    private DeviceListFragment offlineFragment;
    private NoScrollViewPager viewPager;
    /**
     * Primary, guest and offline tab views in page order; the array length also sets the page
     * count and the offscreen page limit.
     */
    private View[] tabViews = new View[3];
    public Map<Integer, View> viewCache14 = new LinkedHashMap();

    /**
     * Maps page positions to list fragments of a fixed type, all given the same router version.
     */
    public final class DeviceListPagerAdapter extends FragmentPagerAdapter {
        private final String curVer;

        public DeviceListPagerAdapter(String str, FragmentManager fragmentManager) {
            super(fragmentManager);
            Intrinsics.checkNotNullParameter(str, "curVer");
            Intrinsics.checkNotNullParameter(fragmentManager, "fm");
            this.curVer = str;
        }

        @Override
        public int getCount() {
            return tabViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, "container");
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            Intrinsics.checkNotNullExpressionValue(instantiateItem, "super.instantiateItem(container, position)");
            if (i == 2) {
                offlineFragment = (DeviceListFragment) instantiateItem;
            }
            return instantiateItem;
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return DeviceListFragment.Companion.newInstance("primary", curVer);
            }
            if (i == 1) {
                return DeviceListFragment.Companion.newInstance("guest", curVer);
            }
            // Positions other than 0 to 2 get a blank Fragment.
            if (i != 2) {
                return new Fragment();
            }
            return DeviceListFragment.Companion.newInstance("offline", curVer);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Marks only tab i as selected, shows the right action only on the offline tab when its
     * fragment exists and lists at least one device, and then moves the pager. For example, i = 2
     * with an offline list of 0 devices hides the action.
     */
    private final void selectTab(int i) {
        View[] viewArr = this.tabViews;
        int length = viewArr.length;
        int i2 = 0;
        while (i2 < length) {
            View view = viewArr[i2];
            if (view != null) {
                view.setSelected(i == i2);
            }
            i2++;
        }
        if (2 == i) {
            DeviceListFragment deviceListFragment = this.offlineFragment;
            if (deviceListFragment != null) {
                Intrinsics.checkNotNull(deviceListFragment);
                if (deviceListFragment.getDeviceCount() > 0) {
                    setRightVisible(true);
                } else {
                    setRightVisible(false);
                }
            } else {
                setRightVisible(false);
            }
        }
        else {
            setRightVisible(false);
        }
        
        NoScrollViewPager viewPager = this.viewPager;
        Intrinsics.checkNotNull(viewPager);
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void onRightActionClicked() {
        DeviceListFragment deviceListFragment = this.offlineFragment;
        if (deviceListFragment != null) {
            Intrinsics.checkNotNull(deviceListFragment);
            deviceListFragment.onClearOfflineClicked();
        }
    }

    /**
     * Only toggles the right action's visibility.
     */
    public final void setLoading(boolean z) {
        setRightVisible(z);
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        
        // Guest maps to page 1, offline to page 2 and primary to page 0; any other id is logged
        // and ignored.
        int id = view.getId();
        int i = 0;
        
        if (id == R.id.layout_guest) {
            i = 1;
        }
        else if (id != R.id.layout_offline) {
            if (id != R.id.layout_primary) {
                Log.w("EXAMPLE_DEBUG", Intrinsics.stringPlus("DeviceListActivity: Unknown click event from id=", Integer.valueOf(view.getId())));
                return;
            }
        }
        else {
            i = 2;
        }
        
        selectTab(i);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_device_list);
        
        setTitleText(getResources().getText(R.string.trans0235));
        setRightTitleText(getString(R.string.trans0033));
        
        // The right action stays hidden until selectTab decides otherwise.
        setRightVisible(false);
        
        tabViews[0] = findViewById(R.id.layout_primary);
        tabViews[1] = findViewById(R.id.layout_guest);
        tabViews[2] = findViewById(R.id.layout_offline);
        
        for (View requireViewById : this.tabViews) {
            if (requireViewById != null) {
                requireViewById.setOnClickListener(this);
            }
        }
        
        Intent intent = getIntent();
        String stringExtra = intent == null ? null : intent.getStringExtra("extraRouterCurVer");
        
        // Finishes before the pager is built, so no fragment is created without a router version.
        if (stringExtra == null) {
            finish();
            return;
        }
        
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        DeviceListPagerAdapter deviceListPagerAdapter = new DeviceListPagerAdapter(stringExtra, supportFragmentManager);
        
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) findViewById(R.id.pager_main);
        viewPager = noScrollViewPager;
        Intrinsics.checkNotNull(noScrollViewPager);
        
        noScrollViewPager.setAdapter(deviceListPagerAdapter);
        
        ViewPager viewPager2 = this.viewPager;
        Intrinsics.checkNotNull(viewPager2);
        // An offscreen limit equal to the page count keeps all three fragments alive, so
        // offlineFragment stays the live instance while tabs change.
        viewPager2.setOffscreenPageLimit(this.tabViews.length);
        
        selectTab(0);
        
        NoScrollViewPager noScrollViewPager2 = this.viewPager;
        Intrinsics.checkNotNull(noScrollViewPager2);
        noScrollViewPager2.setNotScroll(true);
    }
}
