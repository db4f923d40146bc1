package app.ipv6;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
    /** Clears the subclass's view cache; Java subclasses override it, the rest keep this no-op. */
    public void _$_clearFindViewByIdCache() {
    }
}
