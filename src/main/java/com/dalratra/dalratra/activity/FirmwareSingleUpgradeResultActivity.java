/*
 * Shows the outcome of a single-node firmware upgrade as an icon, a result text and an optional
 * hint. The "upgradeResult" extra chooses the case: "downloadFailed" and "timeout" are shown
 * directly, and any other value makes the screen ask FirmwareStore whether the node list from
 * "extraNodeList" upgraded successfully. The Done button opens FirmwareUpgradeActivity and closes
 * this screen. Each time the screen stops, it saves an empty firmware list for the mesh currently
 * shown.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalratra.dalratra.model.response.Firmware;
import com.realnett.wifi.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import app.manager.FirmwareStore;
import app.manager.UtilsManager;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareSingleUpgradeResultActivity extends BaseTitleActivity {
	/**
	 * The view fields are assigned in onCreate before showResult runs; each null check throws,
	 * naming the field, rather than dereferencing null.
	 */
	private ImageView mResultImageView;
	private TextView mResultTextView;
	private TextView mHintTextView;
	public TextView mDoneTextView;
	/**
	 * Null or any value other than the two known strings falls through to the node-list branch.
	 */
	private String upgradeResult;

	/**
	 * Only the timeout case fills and shows the hint; every other outcome hides it.
	 */
	private void showResult() {
		ArrayList nodeList;
		if(Intrinsics.areEqual(this.upgradeResult, "downloadFailed")) {
			ImageView resultImageView = this.mResultImageView;
			if(resultImageView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mResultImageView");
			}
			resultImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_defeated));
			TextView resultTextView = this.mResultTextView;
			if(resultTextView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mResultTextView");
			}
			resultTextView.setText(this.getText(R.string.trans0663));
			TextView hintTextView = this.mHintTextView;
			if(hintTextView != null) {
				hintTextView.setVisibility(View.GONE);
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
			}
		} else if (Intrinsics.areEqual(this.upgradeResult, "timeout")) {
			ImageView resultImageView = this.mResultImageView;
			if(resultImageView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mResultImageView");
			}
			resultImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wait_timeout));
			TextView resultTextView = this.mResultTextView;
			if(resultTextView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mResultTextView");
			}
			resultTextView.setText(this.getText(R.string.trans0641));
			TextView hintTextView = this.mHintTextView;
			if(hintTextView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
			}
			// Builds the hint as a heading followed by two numbered lines, for example
			// "heading:\n1. first\n2. second".
			hintTextView.setText(this.getText(R.string.trans0645) + ":\n1. " + this.getText(R.string.trans0648) + "\n2. " + this.getText(R.string.trans0649));
			hintTextView = this.mHintTextView;
			if(hintTextView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
			}
			hintTextView.setVisibility(View.VISIBLE);
		} else {
			// A missing intent or node list returns before the Done button is made visible,
			// leaving the screen without it.
			Intent intent = this.getIntent();
			if(intent == null) {
				return;
			}

			nodeList = intent.getParcelableArrayListExtra("extraNodeList");
			if(nodeList == null) {
				return;
			}

			// Only the first entry returned for the node list decides the outcome, and a null
			// success flag does not equal TRUE, so it is shown as a failure.
			if(Intrinsics.areEqual(((Firmware) FirmwareStore.INSTANCE.matchUpgradeVersions(this, nodeList).get(0)).isUpgradeSuccess(), Boolean.TRUE)) {
				ImageView resultImageView = this.mResultImageView;
				if(resultImageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mResultImageView");
				}
				resultImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_success));
				TextView resultTextView = this.mResultTextView;
				if(resultTextView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mResultTextView");
				}
				resultTextView.setText(this.getText(R.string.trans0640));
				TextView hintTextView = this.mHintTextView;
				if(hintTextView != null) {
					hintTextView.setVisibility(View.GONE);
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
				}
			} else {
				ImageView resultImageView = this.mResultImageView;
				if(resultImageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mResultImageView");
				}
				resultImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_defeated));
				TextView resultTextView = this.mResultTextView;
				if(resultTextView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mResultTextView");
				}
				resultTextView.setText(this.getText(R.string.trans0296));
				TextView hintTextView = this.mHintTextView;
				if(hintTextView != null) {
					hintTextView.setVisibility(View.GONE);
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
				}
			}
		}
		// Done appears only after one of the result branches has filled in the views.
		this.getMDoneTextView().setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the full upgrade screen and finishes this one so that back does not return to the
	 * result.
	 */
	private static void onOpenFirmwareUpgrade(FirmwareSingleUpgradeResultActivity this$0,View view) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.startActivity(new Intent(this$0, FirmwareUpgradeActivity.class));
		this$0.finish();
	}

	/**
	 * Throws an uninitialized-property exception when called before onCreate assigns the view; the
	 * return null is never reached.
	 */
	public final TextView getMDoneTextView() {
		TextView doneTextView = this.mDoneTextView;
		if(doneTextView != null) {
			return doneTextView;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mDoneTextView");
			return null;
		}
	}

	public final void setMDoneTextView(TextView textView) {
		Intrinsics.checkNotNullParameter(textView, "<set-?>");
		this.mDoneTextView = textView;
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_firmware_single_upgrade_result);
		View view = this.findViewById(R.id.image_result);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.image_result)");
		mResultImageView = (ImageView) view;
		view = this.findViewById(R.id.text_result);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_result)");
		mResultTextView = (TextView) view;
		view = this.findViewById(R.id.text_hint);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_hint)");
		mHintTextView = (TextView) view;
		view = this.findViewById(R.id.text_done);
		Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_done)");
		this.setMDoneTextView((TextView) view);
		// The listener is attached before the result is known, but it cannot be tapped until
		// showResult makes Done visible.
		this.getMDoneTextView().setOnClickListener(v -> onOpenFirmwareUpgrade(this,v));
		// The result is read after every view is found, because showResult writes to all of them.
		this.upgradeResult = this.getIntent().getStringExtra("upgradeResult");
		this.showResult();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs on every stop, including when the app only moves to the background, not just
		// when the screen finishes.
		String shownMeshId = UtilsManager.Companion.getInstance(this.getApplicationContext()).getShownMeshId();
		FirmwareStore firmwareStore = FirmwareStore.INSTANCE;
		firmwareStore.saveFirmwareList(shownMeshId, CollectionsKt.emptyList());
	}
}
