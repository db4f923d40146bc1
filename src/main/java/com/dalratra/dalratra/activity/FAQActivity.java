/*
 * Web-page screen with a visible title bar that carries a title and a right-side text action;
 * tapping that action opens FeedbackActivity.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.realnett.wifi.R;

public final class FAQActivity extends DalratraWebActivity {
	@Override
	public void onTitleRightClick() {
		// This screen is not finished, so going back from feedback returns here.
		startActivity(new Intent(FAQActivity.this, FeedbackActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMTitleLayout().setVisibility(View.VISIBLE);
		setMShowTitle(false);
		setTitleRightText(getString(R.string.trans0604));
		setTitleText(getString(R.string.trans0128));
	}
}
