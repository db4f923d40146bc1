/*
 * Pages through a fixed list of views built by the caller. instantiateItem adds the view at a
 * position to the container and returns that view as the page key. isViewFromObject matches by
 * identity, and destroyItem removes the view again, so a page can be re-added later.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPagerAdapter extends PagerAdapter {
    private final List<View> pages;

    public ViewPagerAdapter(List<? extends View> mViews) {
        Intrinsics.checkNotNullParameter(mViews, "mViews");
        this.pages = (List<View>) mViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        View view = this.pages.get(position);
        // addView throws if the view still has another parent; destroyItem's removal prevents that
        // for pages this adapter added.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        return view == object;
    }
}
