/*
 * Hosts a TestFragment, placed into layout_test_fragment when the activity is created.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;

import com.dalratra.dalratra.fragment.TestFragment;
import com.realnett.wifi.R;

public final class TestActivity extends BaseTitleActivity {
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        TestFragment fragment = new TestFragment();
        // replace swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_test_fragment, fragment).commit();
    }
}
