package app.ipv6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalratra.dalratra.fragment.TestFragment
import com.realnett.wifi.R

/**
 * Tools tab of HomeActivity: hosts the diagnosis entry (DiagnoseFragment) above the speed test
 * (TestFragment), and passes the tab's visibility on to both.
 */
class ToolsFragment : UserVisibilityFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tools, container, false)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.layout_diagnose_fragment, child(DiagnoseFragment()))
                .replace(R.id.layout_test_fragment, child(TestFragment()))
                .commit()
        }
        return view
    }

    /** Gives a child the tab's current visibility before it is added. */
    @Suppress("DEPRECATION")
    private fun child(fragment: Fragment): Fragment {
        fragment.userVisibleHint = userVisibleHint
        return fragment
    }

    /** Passes the pager's visibility of this tab on to the hosted fragments. */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isAdded) {
            childFragmentManager.fragments.forEach { it.userVisibleHint = isVisibleToUser }
        }
    }
}
