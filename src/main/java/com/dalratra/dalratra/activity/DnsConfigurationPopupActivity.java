/*
 * Shows a popup for choosing between two DNS configuration types, automatic (0) and manual (1). On
 * open it marks the type passed in the "extraDnsType" extra, or automatic if none is given.
 * Tapping either row marks that choice, returns it as RESULT_OK under the same extra key, and
 * closes the popup. The two image fields are filled in onCreate, and the getters throw if they are
 * read before that.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DnsConfigurationPopupActivity extends BaseActivity {
	/**
	 * Shown next to the automatic row when type 0 is selected; it is only assigned in onCreate.
	 */
	public ImageView mAutomaticalImageView;
	public ImageView mManualImageView;

	/**
	 * The image is updated before finishing, and the result uses the key read in onCreate, so the
	 * caller sends and reads the type under one key.
	 */
	private void finishWithDnsType(int dnsType) {
		Intent intent = new Intent();
		showDnsType(dnsType);
		intent.putExtra("extraDnsType", dnsType);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void selectAutomatic() {
		finishWithDnsType(0);
	}

	private void selectManual() {
		finishWithDnsType(1);
	}

	/**
	 * Static click target for the automatic row; the null check reports the activity under the
	 * name "this$0" if it is missing.
	 */
	private static void onSelectAutomatic(DnsConfigurationPopupActivity activity, View v) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.selectAutomatic();
	}

	private static void onSelectManual(DnsConfigurationPopupActivity activity, View v) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.selectManual();
	}

	/**
	 * Only 0 and 1 change the images; any other value, for example 2, enters the first branch,
	 * fails the ==1 test and returns with both images as they were.
	 */
	private void showDnsType(int dnsType) {
		if (dnsType != 0) {
			if (dnsType == 1) {
				getMAutomaticalImageView().setVisibility(View.GONE);
				getMManualImageView().setVisibility(View.VISIBLE);
			}
			return;
		}
		getMAutomaticalImageView().setVisibility(View.VISIBLE);
		getMManualImageView().setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.dalratra_activity_dns_configuration_popup);
		View view = findViewById(R.id.image_first);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.image_first)");
		setMAutomaticalImageView((ImageView) view);
		view = findViewById(R.id.image_second);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.image_second)");
		setMManualImageView((ImageView) view);
		// The click areas are the surrounding row layouts, not the images themselves.
		findViewById(R.id.layout_first).setOnClickListener(v -> onSelectAutomatic(DnsConfigurationPopupActivity.this, v));
		findViewById(R.id.layout_second).setOnClickListener(v -> onSelectManual(DnsConfigurationPopupActivity.this, v));
		// The image fields must already be assigned here, because showDnsType reads them through
		// the throwing getters.
		showDnsType(getIntent().getIntExtra("extraDnsType", 0));
	}

	/**
	 * Throws an uninitialized-property exception instead of returning null when called before
	 * onCreate; the trailing return is never reached.
	 */
	public final ImageView getMAutomaticalImageView() {
		ImageView view = mAutomaticalImageView;
		if (view != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mAutomaticalImageView");
			return null;
		}
	}

	public final void setMAutomaticalImageView(ImageView view) {
		Intrinsics.checkNotNullParameter(view, "<set-?>");
		this.mAutomaticalImageView = view;
	}

	public final ImageView getMManualImageView() {
		ImageView view = mManualImageView;
		if (view != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mManualImageView");
			return null;
		}
	}

	public final void setMManualImageView(ImageView view) {
		Intrinsics.checkNotNullParameter(view, "<set-?>");
		this.mManualImageView = view;
	}
}
