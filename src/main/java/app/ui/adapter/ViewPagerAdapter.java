package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import y7.k_2;

/**
 * Serves a fixed list of ready-made views. Each page's key object is the view itself.
 */
public final class ViewPagerAdapter extends PagerAdapter {
    private final List<View> pages;

    public ViewPagerAdapter(List<? extends View> mViews) {
        k_2.d(mViews, "mViews");
        this.pages = (List<View>) mViews;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        k_2.d(container, "container");
        k_2.d(object, "object");
        // The object is the view returned by instantiateItem, so removing it detaches that page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        k_2.d(container, "container");
        View view = this.pages.get(position);
        // A view can have only one parent, so a page must not be attached anywhere else when it is
        // added here.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        k_2.d(view, "view");
        k_2.d(object, "object");
        return view == object;
    }
}
