/*
 * Android screen for creating or editing one port-forward rule: a name, an optional WAN IP, a WAN
 * port range, a local IP, a local port range and a protocol. If the launching intent carries a
 * PortForward as JSON under "extraPortForwardJson", onCreate parses it and fills the fields, and
 * Save sends an update that keeps its id and enabled state; otherwise Save sends an add. Text
 * watchers only switch Save on or off, while focus listeners run per-field validators that
 * recolour text and show or hide warning views. On a successful request the model rebuilt from the
 * inputs goes back as JSON under the same extra key with RESULT_OK, and the screen finishes.
 * Pending requests are kept in addCall and updateCall, which block repeat submissions until the
 * listener's cleanup clears them or onStop cancels them.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.PortForward;
import com.dalratra.dalratra.model.response.PortForwardUnit;
import com.dalratra.dalratra.model.response.PortRange;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.manager.UtilsManager;

import app.util2.WifiProtocolMapper;

import app.util.StringUtils;

import app.util2.NetworkUtils;


public final class PortForwardDetailActivity extends BaseTitleActivity {
	public PortForwardDetailActivity() {
		super();
		viewCache40 = new LinkedHashMap<>();
	}

	/**
	 * Rule being edited, parsed from the intent in onCreate; it stays null in add mode.
	 * savePortForward checks it to choose between add and update, and buildUpdateJson copies its
	 * id and enabled state into the update request.
	 */
	private PortForward portForward;
	private EditText mNameEditText;
	private TextView mWanIpDescription;
	private EditText mWanIpEditText;
	private TextView mInvalidWanIpTextView;
	private EditText mWanPortFromEditText;
	private EditText mWanPortToEditText;
	private EditText mLocalIpEditText;
	private TextView mInvalidLocalIpTextView;
	private EditText mLocalPortFromEditText;
	private EditText mLocalPortToEditText;
	private TextView mProtocolTypeTextView;
	private TextView mSaveTextView;
	private TextView mInvalidWanPortTextView;
	private TextView mInvalidLocalPortTextView;
	private TextView mInvalidNameTextView;

	/**
	 * Pending add request. While it is non-null, addPortForward returns at once, so tapping Save
	 * twice cannot send two adds. It is reset to null by the listener's cleanup and by onStop.
	 */
	private Request<?> addCall;
	/**
	 * Pending update request, guarded and reset in the same way as addCall.
	 */
	private Request<?> updateCall;

	public Map<Integer, View> viewCache40;

	/**
	 * Handle focus change of Local port range (right side)
	 */
	private static final void onLocalPortToFocusChanged(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		// hasFocus is ignored here, as in the other port and IP focus handlers, so the checks run
		// both when the field gains focus and when it loses it.
		activity.validatePortFieldsOnChange();
	}

	/**
	 * User clicked Save
	 */
	private static final void onSaveClick(PortForwardDetailActivity activity, View view) {
		activity.savePortForward();
	}

	/**
	 * User clicked Select Protocol
	 */
	private static final void onProtocolClick(PortForwardDetailActivity activity, View view) {
		activity.openProtocolPicker();
	}

	/**
	 * Validate port fields when the local port range left field changes focus
	 */
	private final void validatePortFieldsOnFocus() {
		// Each step runs only if the one before it returned true. validateLocalPorts and
		// validateWanPorts return true only when both ends of their range are present and parse as
		// numbers, so validatePortRangeSizes never calls Integer.valueOf on empty text.
		if (validateLocalPorts()) {
			if (validateWanPorts()) {
				validatePortRangeSizes();
			}
		}
	}

	/**
	 * Validate port fields when the local port range right field changes focus
	 */
	private final void validatePortFieldsOnChange() {
		// Runs the same chain as validatePortFieldsOnFocus and is used for the right-hand local
		// port field; local is checked first so its warning refreshes even when the WAN range is
		// incomplete.
		if (validateLocalPorts()) {
			if (validateWanPorts()) {
				validatePortRangeSizes();
			}
		}
	}

	/**
	 * Handle Name field focus change
	 */
	private final void onNameFocusChanged() {
		// The name check reads the field's current focus rather than the listener's flag, and it
		// only validates when the user leaves the field.
		if (!mNameEditText.hasFocus()) // Name loses focus
		{
			validateName();
		} else {
			// Name field has focus, hide validation text, and show normal text color
			mInvalidNameTextView.setVisibility(View.GONE);
			// While the user is typing, any earlier name warning is hidden; it is re-evaluated
			// when focus moves away.
			mNameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
		}
	}

	/**
	 * Handle WAN port range left focus change
	 */
	private final void onWanPortFromFocusChanged() {
		// The WAN range is checked before the local one so the WAN warning refreshes first; the
		// size comparison runs only once both ranges are complete and valid.
		if (validateWanPorts()) {
			if (validateLocalPorts()) {
				validatePortRangeSizes();
			}
		}
	}

	/**
	 * Handle WAN port range right focus change
	 */
	private final void onWanPortToFocusChanged() {
		if (validateWanPorts()) {
			if (validateLocalPorts()) {
				validatePortRangeSizes();
			}
		}
	}

	/**
	 * Enable Save only when all required fields are filled in
	 */
	private final void updateSaveButton() {
		// All values are trimmed, so a field holding only spaces counts as empty.
		String name = mNameEditText.getText().toString().trim();
		String wanPortFrom = mWanPortFromEditText.getText().toString().trim();
		String wanPortTo = mWanPortToEditText.getText().toString().trim();
		String ipAddress = mLocalIpEditText.getText().toString().trim();
		String localPortFrom = mLocalPortFromEditText.getText().toString().trim();
		String localPortTo = mLocalPortToEditText.getText().toString().trim();
		// Save is enabled only when the name, both WAN ports, the local IP and both local ports
		// are non-empty. The WAN IP and the protocol are not required, which matches the fact that
		// no text watcher is attached to the WAN IP field. Content is not validated here; that
		// happens in validateAll when Save is tapped.
		mSaveTextView.setEnabled(!(StringUtils.isEmpty(name) || StringUtils.isEmpty(wanPortFrom) || StringUtils.isEmpty(wanPortTo) || StringUtils.isEmpty(ipAddress) || StringUtils.isEmpty(localPortFrom) || StringUtils.isEmpty(localPortTo)));
	}

	private final void updatePortForward() {
		// Ignores the call while an update is still in flight, which prevents duplicate
		// submissions.
		if (updateCall != null) return;
		NetworkUtils.hideSoftKeyboard(this, mNameEditText);

		// The model is built once and captured by the callback, so the result returned on success
		// is the same model that the request body was built from.
		final PortForward portForward = buildPortForwardFromInputs();
		updateCall = Server.Companion.getInstance().meshPortForwardUpdate(buildUpdateJson(portForward), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
			@Override
			public void onSuccess(String response) {
				// The launching intent is reused as the result intent. Its "extraPortForwardJson"
				// extra is overwritten with the rebuilt rule, so the caller reads the edited
				// values back under the same key it used to pass them in.
				Intent intent = PortForwardDetailActivity.this.getIntent();
				intent.putExtra("extraPortForwardJson", GsonUtils.INSTANCE.gson().toJson(portForward));
				PortForwardDetailActivity.this.setResult(RESULT_OK, intent);
				PortForwardDetailActivity.this.finish();
			}

			@Override
			public void cleanup() {
				super.cleanup();
				// Clearing the field here, whatever the outcome, lets a later Save start a new
				// request after a failure.
				setUpdateCall(PortForwardDetailActivity.this, null);
				PortForwardDetailActivity.this.dismissLoadingPopup();
			}
		});
	}

	/**
	 * Static setters let the anonymous listeners reset the pending-request fields of the enclosing
	 * activity.
	 */
	public static final void setAddCall(PortForwardDetailActivity activity, Request<?> addCall) {
		activity.addCall = addCall;
	}

	public static final void setUpdateCall(PortForwardDetailActivity activity, Request<?> updateCall) {
		activity.updateCall = updateCall;
	}

	/**
	 * Handle text change
	 */
	public static final void onInputTextChanged(PortForwardDetailActivity activity) {
		activity.updateSaveButton();
	}

	private final void addPortForward() {
		// Same duplicate-submission guard as updatePortForward, using addCall.
		if (addCall != null) return;
		NetworkUtils.hideSoftKeyboard(this, mNameEditText);

		final PortForward portForward = buildPortForwardFromInputs();
		addCall = Server.Companion.getInstance().meshPortForwardAdd(buildAddJson(portForward), new DefaultAuthVolleyListener<String>(this, false, 2, null) {
			@Override
			public void onSuccess(String response) {
				Intent intent = PortForwardDetailActivity.this.getIntent();
				intent.putExtra("extraPortForwardJson", GsonUtils.INSTANCE.gson().toJson(portForward));
				PortForwardDetailActivity.this.setResult(RESULT_OK, intent);
				PortForwardDetailActivity.this.finish();
			}

			@Override
			public void cleanup() {
				super.cleanup();
				// Resetting addCall allows a retry after the add fails.
				setAddCall(PortForwardDetailActivity.this, null);
				PortForwardDetailActivity.this.dismissLoadingPopup();
			}
		});
	}

	/**
	 * Validate all
	 */
	private final boolean validateAll() {
		// The checks run in screen order and stop at the first failure, so warnings for fields
		// after the failing one are not refreshed on this pass. An empty name returns false
		// without showing any message. Only when every check passes, including equal range sizes,
		// does savePortForward send a request.
		if (validateName()) {
			if (validateWanIpFormat()) {
				if (validateWanPorts()) {
					if (validateLocalIp()) {
						if (validateLocalPorts()) {
							return validatePortRangeSizes();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Validate WAN, local IP
	 */
	private final boolean validateWanIpAndLocalIp() {
		// Used only by the two IP focus handlers; Save uses validateWanIpFormat and
		// validateLocalIp instead. Unlike validateLocalIp, it does not reject a local IP equal to
		// the WAN IP.
		String wanIp = mWanIpEditText.getText().toString().trim();
		String localIp = mLocalIpEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(wanIp)) {
			if (!NetworkUtils.INSTANCE.isValidIpAddress(wanIp, "ip")) {
				mInvalidWanIpTextView.setText(getText(R.string.trans0231));
				mInvalidWanIpTextView.setVisibility(View.VISIBLE);
				mWanIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
				// Even though the WAN IP has already failed, the local IP's warning is still
				// updated so both fields show their current state before returning false.
				if (!StringUtils.isEmpty(localIp)) {
					if (!NetworkUtils.INSTANCE.isValidIpAddress(localIp, "ip")) {
						mInvalidLocalIpTextView.setText(getText(R.string.trans0231));
						mInvalidLocalIpTextView.setVisibility(View.VISIBLE);
						mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
					} else {
						mInvalidLocalIpTextView.setVisibility(View.GONE);
						mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					}
				} else {
					mInvalidLocalIpTextView.setVisibility(View.GONE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
				}
				return false;
			}
			mInvalidWanIpTextView.setVisibility(View.GONE);
			mWanIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			if (!StringUtils.isEmpty(localIp)) {
				if (!NetworkUtils.INSTANCE.isValidIpAddress(localIp, "ip")) {
					mInvalidLocalIpTextView.setText(getText(R.string.trans0231));
					mInvalidLocalIpTextView.setVisibility(View.VISIBLE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
					return false;
				} else {
					mInvalidLocalIpTextView.setVisibility(View.GONE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
				}
				return true;
			}
			// The local IP is empty here, so its warning is cleared but the method still reports
			// false.
			mInvalidLocalIpTextView.setVisibility(View.GONE);
			mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		} else {
			mInvalidWanIpTextView.setVisibility(View.GONE);
			mWanIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			if (!StringUtils.isEmpty(localIp)) {
				if (!NetworkUtils.INSTANCE.isValidIpAddress(localIp, "ip")) {
					mInvalidLocalIpTextView.setText(getText(R.string.trans0231));
					mInvalidLocalIpTextView.setVisibility(View.VISIBLE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
					return false;
				} else {
					mInvalidLocalIpTextView.setVisibility(View.GONE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
				}
				return true;
			}
			mInvalidLocalIpTextView.setVisibility(View.GONE);
			mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		}
	}

	/**
	 * Validate Local IP
	 */
	private final boolean validateLocalIp() {
		String localIp = mLocalIpEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(localIp)) {
			if (NetworkUtils.INSTANCE.isValidIpAddress(localIp, "ip")) {
				String wanIp = mWanIpEditText.getText().toString().trim();
				if (localIp.equals(wanIp)) {
					mInvalidLocalIpTextView.setText(getText(R.string.trans0430));
					mInvalidLocalIpTextView.setVisibility(View.VISIBLE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
					return false;
				} else {
					mInvalidLocalIpTextView.setVisibility(View.GONE);
					mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					return true;
				}
			}
			// This is reached only when isValidIpAddress rejected a non-empty local IP.
			mInvalidLocalIpTextView.setText(getResources().getString(R.string.trans0231));
			mInvalidLocalIpTextView.setVisibility(View.VISIBLE);
			mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
		} else {
			mInvalidLocalIpTextView.setVisibility(View.GONE);
			mLocalIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
		}
		return false;
	}

	/**
	 * Validate left and right side port range (local)
	 */
	private final boolean validateLocalPorts() {
		String localPortFrom = mLocalPortFromEditText.getText().toString().trim();
		String localPortTo = mLocalPortToEditText.getText().toString().trim();
		// This is true only when both ports are present, each passes isValidPort and lies between
		// 1 and 65535, and the upper port is not below the lower one. A missing end returns false
		// but shows no warning, so half-filled ranges stay quiet while the user types.
		if (!StringUtils.isEmpty(localPortFrom)) {
			// Because the && chain short-circuits, Integer.valueOf runs only after isValidPort has
			// accepted the text. The comparison with 65535L widens the int to long, and a value
			// such as 99999 fails this bound.
			if (NetworkUtils.INSTANCE.isValidPort(localPortFrom)
					&& Integer.valueOf(localPortFrom).intValue() >= 1
					&& Integer.valueOf(localPortFrom).intValue() <= 65535L) {
				if (StringUtils.isEmpty(localPortTo)) {
					mInvalidLocalPortTextView.setVisibility(View.GONE);
					mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					return false;
				}
				if (NetworkUtils.INSTANCE.isValidPort(localPortTo)
						&& Integer.valueOf(localPortTo).intValue() >= 1
						&& Integer.valueOf(localPortTo).intValue() <= 65535L) {
					// Here both ends are valid, but the order is checked. For example, from 8000
					// and to 7999 shows trans0471 and marks only the right-hand field.
					if (Integer.valueOf(localPortTo).intValue() < Integer.valueOf(localPortFrom).intValue()) {
						mInvalidLocalPortTextView.setVisibility(View.VISIBLE);
						mInvalidLocalPortTextView.setText(getResources().getString(R.string.trans0471));
						mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
						mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
						return false;
					}
					mInvalidLocalPortTextView.setVisibility(View.GONE);
					mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					return true;
				}
				// The upper port failed its check while the lower one is fine, so only the
				// right-hand field is coloured as a warning.
				mInvalidLocalPortTextView.setVisibility(View.VISIBLE);
				mInvalidLocalPortTextView.setText(getResources().getString(R.string.trans0478));
				mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
				mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
				return false;
			}
			// The lower port failed. Only it turns to the warning colour; the right-hand field
			// keeps whatever colour it had.
			mInvalidLocalPortTextView.setVisibility(View.VISIBLE);
			mInvalidLocalPortTextView.setText(getResources().getString(R.string.trans0478));
			mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
			return false;
		}
		if (StringUtils.isEmpty(localPortTo)) {
			mInvalidLocalPortTextView.setVisibility(View.GONE);
			mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		}
		// The lower port is empty here. A valid upper port clears the warning but still returns
		// false, because the range is incomplete.
		if (NetworkUtils.INSTANCE.isValidPort(localPortTo)
				&& Integer.valueOf(localPortTo).intValue() >= 1
				&& Integer.valueOf(localPortTo).intValue() <= 65535L) {
			mInvalidLocalPortTextView.setVisibility(View.GONE);
			mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		}
		mInvalidLocalPortTextView.setVisibility(View.VISIBLE);
		mInvalidLocalPortTextView.setText(getResources().getString(R.string.trans0478));
		mLocalPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
		mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
		return false;
	}

	/**
	 * Validate WAN Port Forward name
	 */
	private final boolean validateName() {
		// A trimmed empty name returns false and hides the warning, because the Save button state
		// already covers an empty name.
		String name = mNameEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(name)) {
			// The helper is given the name and 16 and returns an error message; an empty result
			// means the name is accepted and the message text is shown unchanged.
			String string = NetworkUtils.INSTANCE.getNameError(this, name, 16);
			if (!StringUtils.isEmpty(string)) {
				mInvalidNameTextView.setVisibility(View.VISIBLE);
				mInvalidNameTextView.setText(string);
				mNameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
				return false;
			} else {
				mInvalidNameTextView.setVisibility(View.GONE);
				mNameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
				return true;
			}
		} else {
			mInvalidNameTextView.setVisibility(View.GONE);
			mNameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		}
	}

	/**
	 * Validate WAN IP format; an empty WAN IP is accepted
	 */
	private final boolean validateWanIpFormat() {
		String wanIp = mWanIpEditText.getText().toString().trim();
		// An empty WAN IP counts as valid; only non-empty text that isValidIpAddress rejects
		// produces the trans0231 warning.
		if (!TextUtils.isEmpty(wanIp) && !NetworkUtils.INSTANCE.isValidIpAddress(wanIp, "ip")) {
			mInvalidWanIpTextView.setText(getResources().getString(R.string.trans0231));
			mInvalidWanIpTextView.setVisibility(View.VISIBLE);
			mWanIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
			return false;
		} else {
			mInvalidWanIpTextView.setVisibility(View.GONE);
			mWanIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return true;
		}
	}

	/**
	 * Validate Port Range sizes
	 */
	private final boolean validatePortRangeSizes() {
		// Precondition: all four fields hold parsable numbers, which the callers guarantee by
		// running validateWanPorts and validateLocalPorts first. Otherwise Integer.valueOf throws
		// NumberFormatException.
		String wanPortFrom = mWanPortFromEditText.getText().toString().trim();
		String wanPortTo = mWanPortToEditText.getText().toString().trim();
		String localPortFrom = mLocalPortFromEditText.getText().toString().trim();
		String localPortTo = mLocalPortToEditText.getText().toString().trim();
		// Both differences are computed as from minus to, so equal differences mean the ranges
		// have the same length. For example, WAN 8000–8010 gives -10 and local 9000–9010 gives
		// -10, which passes, while local 9000–9005 gives -5 and shows trans0429.
		int wanPortRange = Integer.valueOf(wanPortFrom).intValue() - Integer.valueOf(wanPortTo).intValue();
		int localPortRange = Integer.valueOf(localPortFrom).intValue() - Integer.valueOf(localPortTo).intValue();
		if (wanPortRange == localPortRange) {
			// This shares mInvalidLocalPortTextView with validateLocalPorts, so the message here
			// replaces or hides whatever that method set on the same view.
			mInvalidLocalPortTextView.setVisibility(View.GONE);
			mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return true;
		} else {
			mInvalidLocalPortTextView.setVisibility(View.VISIBLE);
			mInvalidLocalPortTextView.setText(getResources().getString(R.string.trans0429));
			mLocalPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
			return false;
		}
	}

	/**
	 * Validate WAN left and right port range
	 */
	private final boolean validateWanPorts() {
		// Mirrors validateLocalPorts for the WAN fields and returns true only for a complete,
		// ordered range with both ends between 1 and 65535. Missing ends give false with no
		// warning, and faulty ends give trans0478 or trans0471.
		String wanPortFrom = mWanPortFromEditText.getText().toString().trim();
		String wanPortTo = mWanPortToEditText.getText().toString().trim();
		if (!StringUtils.isEmpty(wanPortFrom)) {
			if (NetworkUtils.INSTANCE.isValidPort(wanPortFrom)
					&& Integer.valueOf(wanPortFrom).intValue() >= 1
					&& Integer.valueOf(wanPortFrom).intValue() <= 65535L) {
				if (StringUtils.isEmpty(wanPortTo)) {
					mInvalidWanPortTextView.setVisibility(View.GONE);
					mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					return false;
				}
				if (NetworkUtils.INSTANCE.isValidPort(wanPortTo)
						&& Integer.valueOf(wanPortTo).intValue() >= 1
						&& Integer.valueOf(wanPortTo).intValue() <= 65535L) {
					// For example, WAN from 443 and to 80 fails here with trans0471 on the
					// right-hand field.
					if (Integer.valueOf(wanPortTo).intValue() < Integer.valueOf(wanPortFrom).intValue()) {
						mInvalidWanPortTextView.setVisibility(View.VISIBLE);
						mInvalidWanPortTextView.setText(getResources().getString(R.string.trans0471));
						mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
						mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
						return false;
					}
					mInvalidWanPortTextView.setVisibility(View.GONE);
					mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
					return true;
				}
				mInvalidWanPortTextView.setVisibility(View.VISIBLE);
				mInvalidWanPortTextView.setText(getResources().getString(R.string.trans0478));
				mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
				mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
				return false;
			}
			mInvalidWanPortTextView.setVisibility(View.VISIBLE);
			mInvalidWanPortTextView.setText(getResources().getString(R.string.trans0478));
			mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
			return false;
		}
		if (StringUtils.isEmpty(wanPortTo)) {
			mInvalidWanPortTextView.setVisibility(View.GONE);
			mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		}
		// The lower WAN port is empty here, so even a valid upper port leaves the range incomplete
		// and the method returns false with no warning.
		if (NetworkUtils.INSTANCE.isValidPort(wanPortTo)
				&& Integer.valueOf(wanPortTo).intValue() >= 1
				&& Integer.valueOf(wanPortTo).intValue() <= 65535L) {
			mInvalidWanPortTextView.setVisibility(View.GONE);
			mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
			return false;
		}
		mInvalidWanPortTextView.setVisibility(View.VISIBLE);
		mInvalidWanPortTextView.setText(getResources().getString(R.string.trans0478));
		mWanPortFromEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
		mWanPortToEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
		return false;
	}

	/**
	 * Build Json to pass to add port forward
	 */
	private final String buildAddJson(PortForward portForward) {
		// The model is serialised with Gson and re-parsed into a JSONObject so that mesh_id can be
		// added next to the model's own fields.
		JSONObject json = null;
		try {
			json = new JSONObject(GsonUtils.INSTANCE.gson().toJson(portForward));
			json.put("mesh_id", UtilsManager.Companion.getInstance(PortForwardDetailActivity.this).getMeshId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the JSONObject constructor throws, json stays null and String.valueOf returns the
		// text "null". If only put throws, the body is sent without mesh_id.
		return String.valueOf(json);
	}

	/**
	 * Build Port Forward model
	 */
	private final PortForward buildPortForwardFromInputs() {
		// This reads every field into a new model. It is called only after validateAll has passed,
		// which guarantees that all four port fields parse as numbers.
		PortForward portForward = new PortForward();
		portForward.setName(mNameEditText.getText().toString().trim());
		String wanIp = mWanIpEditText.getText().toString().trim();
		String wanPortFrom = mWanPortFromEditText.getText().toString().trim();
		String wanPortTo = mWanPortToEditText.getText().toString().trim();
		// Long.valueOf would throw on empty or non-numeric text; the validation chain rules that
		// out before this point. An empty WAN IP is stored as an empty string.
		portForward.setRemote(new PortForwardUnit(wanIp, new PortRange(Long.valueOf(wanPortFrom), Long.valueOf(wanPortTo))));
		String localIp = mLocalIpEditText.getText().toString().trim();
		String localPortFrom = mLocalPortFromEditText.getText().toString().trim();
		String localPortTo = mLocalPortToEditText.getText().toString().trim();
		portForward.setLocal(new PortForwardUnit(localIp, new PortRange(Long.valueOf(localPortFrom), Long.valueOf(localPortTo))));
		// The protocol is recovered from the label on screen, so this depends on toProtocolCode
		// reversing toDisplayName.
		String protocol = mProtocolTypeTextView.getText().toString().trim();
		// If the label matches no protocol code, whatever toProtocolCode returns for unknown text
		// is what gets sent.
		portForward.setProtocol(WifiProtocolMapper.INSTANCE.toProtocolCode(protocol));
		return portForward;
	}

	/**
	 * Build Json to pass to update port forward
	 */
	private final String buildUpdateJson(PortForward portForward) {
		// Built the same way as buildAddJson, but it also carries the identity of the rule being
		// replaced.
		JSONObject json = null;
		try {
			json = new JSONObject(GsonUtils.INSTANCE.gson().toJson(portForward));
			json.put("mesh_id", UtilsManager.Companion.getInstance(PortForwardDetailActivity.this).getMeshId());
			// Keep the id and enabled state of the port forward being edited
			json.put("id", this.portForward != null ? this.portForward.getId() : null);
			json.put("enabled", this.portForward != null ? this.portForward.isEnabled() : null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(json);
	}

	/**
	 * Populate fields with existing data
	 */
	private final void populateFields() {
		// Each block checks for null separately, so a partly filled model fills only the fields it
		// has. Each setText also fires the text watchers, which re-run updateSaveButton.
		if (!StringUtils.isEmpty(portForward != null ? portForward.getName() : null)) {
			mNameEditText.setText(portForward.getName());
			String name = portForward.getName();
			// Moves the cursor to the end of the restored name.
			mNameEditText.setSelection(name.length());
		}
		if (portForward != null && portForward.getRemote() != null) {
			PortForwardUnit remote = portForward.getRemote();
			String defaultIp = getResources().getString(R.string.default_ip);
			// A WAN IP that is empty, or equal (ignoring case) to the default_ip resource, is left
			// out of the field and the trans0492 hint is shown instead. A later save then sends an
			// empty WAN IP.
			if (!StringUtils.isEmpty(remote.getIp()) && !defaultIp.equalsIgnoreCase(portForward.getRemote().getIp())) {
				mWanIpEditText.setText(portForward.getRemote().getIp());
			} else {
				mWanIpEditText.setHint(getResources().getString(R.string.trans0492));
			}
			// The port range is dereferenced without a null check, so a remote unit without a port
			// range would throw here.
			mWanPortFromEditText.setText(String.valueOf(portForward.getRemote().getPortRange().getFrom()));
			mWanPortToEditText.setText(String.valueOf(portForward.getRemote().getPortRange().getTo()));
		}
		if (portForward != null && portForward.getLocal() != null) {
			mLocalIpEditText.setText(portForward.getLocal().getIp());
			mLocalPortFromEditText.setText(String.valueOf(portForward.getLocal().getPortRange().getFrom()));
			mLocalPortToEditText.setText(String.valueOf(portForward.getLocal().getPortRange().getTo()));
		}
		if (portForward != null && portForward.getProtocol() != null) {
			String protocol = portForward.getProtocol();
			// The stored code is turned into a display label. If toDisplayName returns null, the
			// trans0556 text is shown and later mapped back through toProtocolCode when saving.
			CharSequence protocolName = WifiProtocolMapper.INSTANCE.toDisplayName(protocol == null ? "" : protocol);
			mProtocolTypeTextView.setText(protocolName == null ? getText(R.string.trans0556) : protocolName);
		}
	}

	/**
	 * Open protocol picker
	 */
	private final void openProtocolPicker() {
		// The current label is converted back to a code so the picker can preselect it. The
		// request code 22 is the one onActivityResult checks for.
		Intent intent = new Intent(this, PortForwardProtocolTypePopupActivity.class);
		String protocol = mProtocolTypeTextView.getText().toString().trim();
		intent.putExtra("extraPortFwdProtocolType", WifiProtocolMapper.INSTANCE.toProtocolCode(protocol));
		startActivityForResult(intent, 22);
	}

	/**
	 * Save Port Forward
	 */
	private final void savePortForward() {
		// If validation fails, the warnings are already on screen and nothing is sent. Otherwise,
		// the presence of portForward decides whether the rule is added or replaced.
		if (validateAll()) {
			if (portForward == null) {
				addPortForward();
			} else {
				updatePortForward();
			}
		}
	}

	/**
	 * Handle Name field focus change
	 */
	private static final void onNameFocusChange(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		activity.onNameFocusChanged();
	}

	/**
	 * Handle WAN IP field focus change
	 */
	private static final void onWanIpFocusChanged(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		activity.validateWanIpAndLocalIp();
	}

	/**
	 * Handle WAN port range left focus change
	 */
	private static final void onWanPortFromFocusChange(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		activity.onWanPortFromFocusChanged();
	}

	/**
	 * Handle WAN port range right focus change
	 */
	private static final void onWanPortToFocusChange(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		activity.onWanPortToFocusChanged();
	}

	/**
	 * Handle WAN, local IP focus change
	 */
	private static final void onLocalIpFocusChanged(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		activity.validateWanIpAndLocalIp();
	}

	/**
	 * Handle Local port range left focus change
	 */
	private static final void onLocalPortFromFocusChanged(PortForwardDetailActivity activity, View v, boolean hasFocus) {
		activity.validatePortFieldsOnFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a confirmed result from the protocol picker with an intent is used; a cancel, or a
		// missing extra, leaves the current label as it is.
		if (RESULT_OK == resultCode && requestCode == 22 && intent != null) {
			String str = intent.getStringExtra("extraPortFwdProtocolType");
			if (str == null) return;
			CharSequence protocolName = WifiProtocolMapper.INSTANCE.toDisplayName(str);
			// The screen stores the display label, not the code, so buildPortForwardFromInputs and
			// openProtocolPicker both rely on toProtocolCode reversing toDisplayName.
			mProtocolTypeTextView.setText(protocolName == null ? getText(R.string.trans0556) : protocolName);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Every view must be bound before the listeners are attached and before populateFields
		// runs, because those reach the fields directly.
		setContentView(R.layout.dalratra_activity_port_forward_detail);
		View findViewById = findViewById(R.id.edit_text_name);
		mNameEditText = (EditText) findViewById;
		View findViewById2 = findViewById(R.id.text_wan_ip_description);
		mWanIpDescription = (TextView) findViewById2;
		View findViewById3 = findViewById(R.id.edit_text_wan_ip);
		mWanIpEditText = (EditText) findViewById3;
		View findViewById4 = findViewById(R.id.text_invalid_wan_ip);
		mInvalidWanIpTextView = (TextView) findViewById4;
		View findViewById5 = findViewById(R.id.edit_text_wan_port_from);
		mWanPortFromEditText = (EditText) findViewById5;
		View findViewById6 = findViewById(R.id.edit_text_wan_port_to);
		mWanPortToEditText = (EditText) findViewById6;
		View findViewById7 = findViewById(R.id.edit_text_local_ip);
		mLocalIpEditText = (EditText) findViewById7;
		View findViewById8 = findViewById(R.id.text_invalid_local_ip);
		mInvalidLocalIpTextView = (TextView) findViewById8;
		View findViewById9 = findViewById(R.id.edit_text_local_port_from);
		mLocalPortFromEditText = (EditText) findViewById9;
		View findViewById10 = findViewById(R.id.edit_text_local_port_to);
		mLocalPortToEditText = (EditText) findViewById10;
		View findViewById11 = findViewById(R.id.text_protocol_type);
		mProtocolTypeTextView = (TextView) findViewById11;
		View findViewById12 = findViewById(R.id.text_save);
		mSaveTextView = (TextView) findViewById12;
		View findViewById13 = findViewById(R.id.text_invalid_wan_port);
		mInvalidWanPortTextView = (TextView) findViewById13;
		View findViewById14 = findViewById(R.id.text_invalid_local_port);
		mInvalidLocalPortTextView = (TextView) findViewById14;
		View findViewById15 = findViewById(R.id.text_invalid_name);
		mInvalidNameTextView = (TextView) findViewById15;
		// Save and the protocol row forward to static helpers, which call back into the instance.
		mSaveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PortForwardDetailActivity.onSaveClick(PortForwardDetailActivity.this, view);
			}
		});
		findViewById(R.id.layout_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PortForwardDetailActivity.onProtocolClick(PortForwardDetailActivity.this, view);
			}
		});
		// Each watcher only refreshes the Save button's enabled state. There is no watcher on the
		// WAN IP field because that field is optional for enabling Save.
		mNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				PortForwardDetailActivity.onInputTextChanged(PortForwardDetailActivity.this);
			}
		});
		mWanPortFromEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				PortForwardDetailActivity.onInputTextChanged(PortForwardDetailActivity.this);
			}
		});
		mLocalIpEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				PortForwardDetailActivity.onInputTextChanged(PortForwardDetailActivity.this);
			}
		});
		mWanPortToEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				PortForwardDetailActivity.onInputTextChanged(PortForwardDetailActivity.this);
			}
		});
		mLocalPortFromEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				PortForwardDetailActivity.onInputTextChanged(PortForwardDetailActivity.this);
			}
		});
		mLocalPortToEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				PortForwardDetailActivity.onInputTextChanged(PortForwardDetailActivity.this);
			}
		});
		// The focus listeners run the per-field validators, so warnings appear when the user moves
		// between fields rather than on every keystroke.
		mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onNameFocusChange(PortForwardDetailActivity.this, view, z);
			}
		});
		mWanIpEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onWanIpFocusChanged(PortForwardDetailActivity.this, view, z);
			}
		});
		mWanPortFromEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onWanPortFromFocusChange(PortForwardDetailActivity.this, view, z);
			}
		});
		mWanPortToEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onWanPortToFocusChange(PortForwardDetailActivity.this, view, z);
			}
		});
		mLocalIpEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onLocalIpFocusChanged(PortForwardDetailActivity.this, view, z);
			}
		});
		mLocalPortFromEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onLocalPortFromFocusChanged(PortForwardDetailActivity.this, view, z);
			}
		});
		mLocalPortToEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				PortForwardDetailActivity.onLocalPortToFocusChanged(PortForwardDetailActivity.this, view, z);
			}
		});
		// A non-empty JSON extra puts the screen into edit mode. Without it, portForward stays
		// null and Save sends an add.
		if (getIntent() != null) {
			String stringExtra = getIntent().getStringExtra("extraPortForwardJson");
			if (!StringUtils.isEmpty(stringExtra)) {
				// Parse Gson string to PortForward instance
				portForward = GsonUtils.INSTANCE.gson().fromJson(stringExtra, PortForward.class);
			}
		}
		// This runs after the watchers are attached, so each filled field triggers
		// updateSaveButton along the way.
		if (portForward != null) {
			// Populate fields with existing data
			populateFields();
		}
		// The WAN IP description is built by joining two string resources with a space.
		mWanIpDescription.setText(((Object) getText(R.string.trans0425)) + " " + ((Object) getText(R.string.trans0411)));
		// Focus listeners are already attached, so moving focus to the name field can run its
		// focus handler. The final updateSaveButton call sets the button for the finished state of
		// the form, including an empty one in add mode.
		mNameEditText.requestFocus();
		// Update save button
		updateSaveButton();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Volley request does not deliver its response, so the fields are set to null
		// here as well. This lets the guards in addPortForward and updatePortForward allow a new
		// request when the screen returns.
		if (addCall != null) {
			addCall.cancel();
			addCall = null;
		}
		if (updateCall != null) {
			updateCall.cancel();
			updateCall = null;
		}
	}

}
