/*
 * Base fragment that calls onUserVisible and onUserInvisible when the user starts or stops seeing
 * it. It combines resume and pause, the hidden flag and the user-visible hint. Both hooks are
 * empty here, for subclasses to override.
 */
package app.ipv6;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UserVisibilityFragment extends BaseFragment {
    public Map<Integer, View> _$_findViewCache;

    public UserVisibilityFragment() {
        _$_findViewCache = new LinkedHashMap<>();
    }

    protected void onUserInvisible() {
    }

    protected void onUserVisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause only counts as hiding if the fragment was visible, meaning its hint is set and
        // it is not hidden.
        if (getUserVisibleHint() && !isHidden()) {
            onUserInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onUserVisible();
        }
    }

    // Reports a visibility change only while the fragment is resumed
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change is measured before super stores the new hint. Setting true twice reports only
        // the first call.
        boolean visibilityChanged = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && visibilityChanged) {
            if (getUserVisibleHint()) {
                onUserVisible();
            } else {
                onUserInvisible();
            }
        }
    }
}
