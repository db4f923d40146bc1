/*
 * Presents a chooser of Wi-Fi security protocols and returns the chosen one to the caller.
 * onCreate binds the rows and check-mark images from the layout, attaches a click listener to each
 * row, marks the protocol passed in the "extraGuestWifiProtocol" extra, and hides rows the current
 * gateway does not support. A row click goes through onProtocolSelected, which moves the check
 * mark, puts the protocol string back under the same extra key with RESULT_OK and finishes. The
 * wpa3 row first shows a ConfirmDialog and selects "wpa3" only from that dialog's confirm button.
 * Every view field must be bound in onCreate before any other method reads it.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.manager.FeatureCheck;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.manager.UtilsManager;

/**
 * Single-screen chooser whose only output is the activity result. Each protocol has a clickable
 * row field and an ImageView field used as its check mark; the row fields receive clicks and
 * visibility changes, the image fields show which protocol is selected.
 */
public final class WifiProtocolPopupActivity extends BaseActivity {

    public Map<Integer, View> views = new LinkedHashMap<>();

    /**
     * Row for the combined "wpa2wpa3" protocol; it receives clicks and is shown or removed by the
     * gateway feature check.
     */
    private android.view.View mWpa2Wpa3Layout;

    /**
     * Row for "wpa"; it receives clicks and is shown or removed by the gateway feature check.
     */
    private android.view.View mWpaLayout;

    /**
     * Check mark beside the "wpa2wpa3" row; at most one of the six check marks is VISIBLE after
     * updateCheckedImage runs.
     */
    private android.widget.ImageView mWpa2Wpa3ImageView;

    private android.widget.ImageView mWpaWpa2ImageView;

    /**
     * Row for "wpawpa2"; updateLayoutVisibility does not touch it, so it keeps whatever visibility
     * it already had.
     */
    private android.view.View mWpaWpa2Layout;

    /**
     * Row for "wpa2"; like the wpawpa2 row, it is never hidden by the feature check.
     */
    private android.view.View mWpa2Layout;

    /**
     * Held as a ViewGroup rather than a plain View, so onCreate casts the looked-up view and
     * throws ClassCastException if layout_open is not a ViewGroup.
     */
    private android.view.ViewGroup mOpenLayout;

    /**
     * Row for "wpa3"; its click opens a confirmation dialog instead of selecting directly, and the
     * feature check can remove it.
     */
    private android.view.View mWpa3Layout;

    private android.widget.ImageView mWpaImageView;

    private android.widget.ImageView mWpa2ImageView;

    private android.widget.ImageView mWpa3ImageView;

    /**
     * Check mark for "open"; it is also the fallback marker shown when the protocol string matches
     * no known value.
     */
    private android.widget.ImageView mOpenImageView;

    public WifiProtocolPopupActivity() {
        super();
    }

    /**
     * Common end point for every selection: refreshes the check marks, returns the protocol under
     * the same extra key the caller used for input, and closes the screen. The caller therefore
     * reads back one of the lowercase strings "wpa2wpa3", "wpawpa2", "wpa", "wpa2", "wpa3" or
     * "open".
     */
    private final void onProtocolSelected(java.lang.String s) {
        android.content.Intent resultIntent = new android.content.Intent();
        // The check mark is moved before finish so the view state matches the returned value while
        // the activity is still on screen.
        this.updateCheckedImage(s);
        resultIntent.putExtra("extraGuestWifiProtocol", s);
        // RESULT_OK with the intent is set only on this path; if the screen is closed any other
        // way, this method is not called and no result intent is attached.
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    /**
     * Click handler for the wpa2wpa3 row. Like the other row handlers, it is static and takes the
     * activity explicitly; checkNotNullParameter throws if the activity reference is null, before
     * any selection happens.
     */
    private static final void onWpa2Wpa3Click(WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onProtocolSelected("wpa2wpa3");
    }

    private static final void onWpaWpa2Click(WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onProtocolSelected("wpawpa2");
    }

    private static final void onWpaClick(WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onProtocolSelected("wpa");
    }

    private static final void onWpa2Click(WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onProtocolSelected("wpa2");
    }

    /**
     * Unlike the other row handlers, this one does not select immediately: the wpa3 choice must
     * pass through the confirmation dialog, and only its confirm button leads to
     * onProtocolSelected("wpa3").
     */
    private static final void onWpa3Click(WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showWpa3ConfirmDialog();
    }

    private static final void onOpenClick(WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onProtocolSelected("open");
    }

    /**
     * Shows or removes rows by asking FeatureCheck whether the current gateway supports each
     * protocol key. The gateway id is read once from the UtilsManager instance and reused for all
     * three checks. Only the wpa2wpa3, wpa3 and wpa rows are toggled; the wpawpa2, wpa2 and open
     * rows are left as they are. For example, if isSupported returns true for "wpa" but false for
     * "wpa3", the wpa row becomes VISIBLE and the wpa3 row becomes GONE.
     */
    private final void updateLayoutVisibility() {
        // Reading the gateway id once keeps all three feature checks about the same gateway.
        String gatewayId = UtilsManager.Companion.getInstance(this).getGatewayId();
        FeatureCheck featureCheck = FeatureCheck.INSTANCE;
        // The same protocol keys that onProtocolSelected returns are used as feature names here,
        // so a key spelled differently in FeatureCheck would hide or show the wrong row.
        boolean visibility1 = featureCheck.isSupported(gatewayId, "wpa2wpa3");
        android.view.View visibility = null;
        if (visibility1) {
            android.view.View wpa2Wpa3Layout = this.mWpa2Wpa3Layout;
            if (wpa2Wpa3Layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3Layout");
                wpa2Wpa3Layout = null;
            }
            // Each row field is checked for null first; if it was not bound by onCreate,
            // throwUninitializedPropertyAccessException throws with the field name instead of
            // letting setVisibility fail on null.
            wpa2Wpa3Layout.setVisibility(View.VISIBLE);
        }
        else {
            android.view.View wpa2Wpa3Layout = this.mWpa2Wpa3Layout;
            if (wpa2Wpa3Layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3Layout");
                wpa2Wpa3Layout = null;
            }
            // GONE removes the row from the layout entirely, so unsupported protocols leave no
            // empty gap in the list and cannot be clicked.
            wpa2Wpa3Layout.setVisibility(View.GONE);
        }
        boolean visibility2 = featureCheck.isSupported(gatewayId, "wpa3");
        if (visibility2) {
            android.view.View wpa3Layout = this.mWpa3Layout;
            if (wpa3Layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa3Layout");
                wpa3Layout = null;
            }
            wpa3Layout.setVisibility(View.VISIBLE);
        }
        else {
            android.view.View wpa3Layout = this.mWpa3Layout;
            if (wpa3Layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa3Layout");
                wpa3Layout = null;
            }
            wpa3Layout.setVisibility(View.GONE);
        }
        // Same supported/unsupported split as above, but the bound row is first copied into the
        // shared local before setVisibility is called on it.
        if (featureCheck.isSupported(gatewayId, "wpa")) {
            android.view.View wpaLayout = this.mWpaLayout;
            if (wpaLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpaLayout");
            }
            else {
                visibility = wpaLayout;
            }
            visibility.setVisibility(View.VISIBLE);
        }
        else {
            android.view.View wpaLayout = this.mWpaLayout;
            if (wpaLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpaLayout");
            }
            else {
                visibility = wpaLayout;
            }
            visibility.setVisibility(View.GONE);
        }
    }

    /**
     * Shows exactly one check mark by comparing the string against each protocol key in order,
     * ignoring case (the third argument of StringsKt.equals is true). Each branch sets its own
     * image VISIBLE and the other five INVISIBLE. A null or unmatched string reaches the final
     * branch, which marks "open"; for example, "WPA2" matches the wpa2 branch and shows only
     * mWpa2ImageView, while "wep" or a missing extra shows only mOpenImageView.
     */
    private final void updateCheckedImage(String s) {
        // Because the comparison ignores case, a caller may pass "WPA2WPA3" and still get the
        // wpa2wpa3 mark, even though onProtocolSelected always returns lowercase keys.
        boolean visibility2 = StringsKt.equals("wpa2wpa3", s, true);
        android.widget.ImageView visibility1 = null;
        if (visibility2) {
            android.widget.ImageView wpa2Wpa3Image = this.mWpa2Wpa3ImageView;
            if (wpa2Wpa3Image == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3ImageView");
                wpa2Wpa3Image = null;
            }
            wpa2Wpa3Image.setVisibility(View.VISIBLE);
            android.widget.ImageView wpaWpa2Image = this.mWpaWpa2ImageView;
            if (wpaWpa2Image == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2ImageView");
                wpaWpa2Image = null;
            }
            // INVISIBLE hides the other check marks but keeps their space, so the rows do not
            // shift when the selection moves.
            wpaWpa2Image.setVisibility(View.INVISIBLE);
            android.widget.ImageView wpaImage = this.mWpaImageView;
            if (wpaImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpaImageView");
                wpaImage = null;
            }
            wpaImage.setVisibility(View.INVISIBLE);
            android.widget.ImageView wpa2Image = this.mWpa2ImageView;
            if (wpa2Image == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa2ImageView");
                wpa2Image = null;
            }
            wpa2Image.setVisibility(View.INVISIBLE);
            android.widget.ImageView wpa3Image = this.mWpa3ImageView;
            if (wpa3Image == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWpa3ImageView");
                wpa3Image = null;
            }
            wpa3Image.setVisibility(View.INVISIBLE);
            android.widget.ImageView openImage = this.mOpenImageView;
            if (openImage != null) {
                visibility1 = openImage;
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("mOpenImageView");
            }
            // The open image is copied into the shared local only when it is bound; otherwise the
            // exception is thrown before setVisibility is reached.
            visibility1.setVisibility(View.INVISIBLE);
        }
        else {
            // Tested only after "wpa2wpa3" has failed to match; the comparison is exact apart from
            // case, so neither string matches the other.
            boolean visibility3 = StringsKt.equals("wpawpa2", s, true);
            if (visibility3) {
                android.widget.ImageView wpa2Wpa3Image = this.mWpa2Wpa3ImageView;
                if (wpa2Wpa3Image == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3ImageView");
                    wpa2Wpa3Image = null;
                }
                wpa2Wpa3Image.setVisibility(View.INVISIBLE);
                android.widget.ImageView wpaWpa2Image = this.mWpaWpa2ImageView;
                if (wpaWpa2Image == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2ImageView");
                    wpaWpa2Image = null;
                }
                wpaWpa2Image.setVisibility(View.VISIBLE);
                android.widget.ImageView wpaImage = this.mWpaImageView;
                if (wpaImage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWpaImageView");
                    wpaImage = null;
                }
                wpaImage.setVisibility(View.INVISIBLE);
                android.widget.ImageView wpa2Image = this.mWpa2ImageView;
                if (wpa2Image == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWpa2ImageView");
                    wpa2Image = null;
                }
                wpa2Image.setVisibility(View.INVISIBLE);
                android.widget.ImageView wpa3Image = this.mWpa3ImageView;
                if (wpa3Image == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWpa3ImageView");
                    wpa3Image = null;
                }
                wpa3Image.setVisibility(View.INVISIBLE);
                android.widget.ImageView openImage = this.mOpenImageView;
                if (openImage != null) {
                    visibility1 = openImage;
                }
                else {
                    Intrinsics.throwUninitializedPropertyAccessException("mOpenImageView");
                }
                visibility1.setVisibility(View.INVISIBLE);
            }
            else {
                // "wpa" is tested only after the two combined keys. Since the comparison checks
                // the whole string, "wpa" does not match "wpa2" or "wpawpa2".
                boolean visibility6 = StringsKt.equals("wpa", s, true);
                if (visibility6) {
                    android.widget.ImageView wpa2Wpa3Image = this.mWpa2Wpa3ImageView;
                    if (wpa2Wpa3Image == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3ImageView");
                        wpa2Wpa3Image = null;
                    }
                    wpa2Wpa3Image.setVisibility(View.INVISIBLE);
                    android.widget.ImageView wpaWpa2Image = this.mWpaWpa2ImageView;
                    if (wpaWpa2Image == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2ImageView");
                        wpaWpa2Image = null;
                    }
                    wpaWpa2Image.setVisibility(View.INVISIBLE);
                    android.widget.ImageView wpaImage = this.mWpaImageView;
                    if (wpaImage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mWpaImageView");
                        wpaImage = null;
                    }
                    wpaImage.setVisibility(View.VISIBLE);
                    android.widget.ImageView wpa2Image = this.mWpa2ImageView;
                    if (wpa2Image == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mWpa2ImageView");
                        wpa2Image = null;
                    }
                    wpa2Image.setVisibility(View.INVISIBLE);
                    android.widget.ImageView wpa3Image = this.mWpa3ImageView;
                    if (wpa3Image == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mWpa3ImageView");
                        wpa3Image = null;
                    }
                    wpa3Image.setVisibility(View.INVISIBLE);
                    android.widget.ImageView openImage = this.mOpenImageView;
                    if (openImage != null) {
                        visibility1 = openImage;
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("mOpenImageView");
                    }
                    visibility1.setVisibility(View.INVISIBLE);
                }
                else {
                    // The wpa2 branch marks only mWpa2ImageView; each other image is set INVISIBLE
                    // so that only one mark is visible.
                    boolean visibility9 = StringsKt.equals("wpa2", s, true);
                    if (visibility9) {
                        android.widget.ImageView wpa2Wpa3Image = this.mWpa2Wpa3ImageView;
                        if (wpa2Wpa3Image == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3ImageView");
                            wpa2Wpa3Image = null;
                        }
                        wpa2Wpa3Image.setVisibility(View.INVISIBLE);
                        android.widget.ImageView wpaWpa2Image = this.mWpaWpa2ImageView;
                        if (wpaWpa2Image == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2ImageView");
                            wpaWpa2Image = null;
                        }
                        wpaWpa2Image.setVisibility(View.INVISIBLE);
                        android.widget.ImageView wpaImage = this.mWpaImageView;
                        if (wpaImage == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mWpaImageView");
                            wpaImage = null;
                        }
                        wpaImage.setVisibility(View.INVISIBLE);
                        android.widget.ImageView wpa2Image = this.mWpa2ImageView;
                        if (wpa2Image == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mWpa2ImageView");
                            wpa2Image = null;
                        }
                        wpa2Image.setVisibility(View.VISIBLE);
                        android.widget.ImageView wpa3Image = this.mWpa3ImageView;
                        if (wpa3Image == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mWpa3ImageView");
                            wpa3Image = null;
                        }
                        wpa3Image.setVisibility(View.INVISIBLE);
                        android.widget.ImageView openImage = this.mOpenImageView;
                        if (openImage != null) {
                            visibility1 = openImage;
                        }
                        else {
                            Intrinsics.throwUninitializedPropertyAccessException("mOpenImageView");
                        }
                        visibility1.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // "wpa3" is the last explicit key tested; anything that fails all five
                        // comparisons, including null, falls through to the open branch below.
                        boolean visibility12 = StringsKt.equals("wpa3", s, true);
                        if (visibility12) {
                            android.widget.ImageView wpa2Wpa3Image = this.mWpa2Wpa3ImageView;
                            if (wpa2Wpa3Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3ImageView");
                                wpa2Wpa3Image = null;
                            }
                            wpa2Wpa3Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpaWpa2Image = this.mWpaWpa2ImageView;
                            if (wpaWpa2Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2ImageView");
                                wpaWpa2Image = null;
                            }
                            wpaWpa2Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpaImage = this.mWpaImageView;
                            if (wpaImage == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpaImageView");
                                wpaImage = null;
                            }
                            wpaImage.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpa2Image = this.mWpa2ImageView;
                            if (wpa2Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpa2ImageView");
                                wpa2Image = null;
                            }
                            wpa2Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpa3Image = this.mWpa3ImageView;
                            if (wpa3Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpa3ImageView");
                                wpa3Image = null;
                            }
                            wpa3Image.setVisibility(View.VISIBLE);
                            android.widget.ImageView openImage = this.mOpenImageView;
                            if (openImage != null) {
                                visibility1 = openImage;
                            }
                            else {
                                Intrinsics.throwUninitializedPropertyAccessException("mOpenImageView");
                            }
                            visibility1.setVisibility(View.INVISIBLE);
                        }
                        else {
                            // Fallback branch: reached for "open" and for every value that matched
                            // none of the earlier keys, so the open check mark doubles as the
                            // default.
                            android.widget.ImageView wpa2Wpa3Image = this.mWpa2Wpa3ImageView;
                            if (wpa2Wpa3Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3ImageView");
                                wpa2Wpa3Image = null;
                            }
                            wpa2Wpa3Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpaWpa2Image = this.mWpaWpa2ImageView;
                            if (wpaWpa2Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2ImageView");
                                wpaWpa2Image = null;
                            }
                            wpaWpa2Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpaImage = this.mWpaImageView;
                            if (wpaImage == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpaImageView");
                                wpaImage = null;
                            }
                            wpaImage.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpa2Image = this.mWpa2ImageView;
                            if (wpa2Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpa2ImageView");
                                wpa2Image = null;
                            }
                            wpa2Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView wpa3Image = this.mWpa3ImageView;
                            if (wpa3Image == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mWpa3ImageView");
                                wpa3Image = null;
                            }
                            wpa3Image.setVisibility(View.INVISIBLE);
                            android.widget.ImageView openImage = this.mOpenImageView;
                            if (openImage != null) {
                                visibility1 = openImage;
                            }
                            else {
                                Intrinsics.throwUninitializedPropertyAccessException("mOpenImageView");
                            }
                            // Only the open image is set VISIBLE here; the five images above were
                            // all set INVISIBLE.
                            visibility1.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a warning dialog before wpa3 can be chosen. It uses the warning drawable
     * and two string resources as the dialog content, and sets only a confirm listener, so no code
     * here selects a protocol when the dialog is dismissed without confirming.
     */
    private final void showWpa3ConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, null, Integer.valueOf(com.realnett.wifi.R.drawable.img_warning), null, this.getString(com.realnett.wifi.R.string.trans0692), this.getString(com.realnett.wifi.R.string.trans0024), null, true);
        // The activity reference is captured in a local so the lambda can pass it to the static
        // confirm handler together with the dialog.
        WifiProtocolPopupActivity activity = this;
        dialog.setOnConfirmClickListener(view -> onWpa3Confirmed(dialog, activity, view));
        dialog.show();
        // updateLayout is called after show, once the dialog has been displayed.
        dialog.updateLayout();
    }

    /**
     * Confirm handler for the wpa3 warning. checkNotNullParameter throws if either captured
     * reference is null.
     */
    private static final void onWpa3Confirmed(ConfirmDialog dialog, WifiProtocolPopupActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The dialog is dismissed before the selection finishes the activity, so it is not left
        // attached to a window that is being closed.
        dialog.dismiss();
        activity.onProtocolSelected("wpa3");
    }

    /**
     * Sets up the screen in a fixed order: inflate the layout, bind all twelve view fields, attach
     * the six click listeners, then apply the incoming selection and the feature-based row
     * visibility. Binding must come first because updateCheckedImage and updateLayoutVisibility
     * read every field and throw if one is unbound.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call, or the lookups find no views.
        this.setContentView(((int)com.realnett.wifi.R.layout.activity_wifi_protocol_popup));
        View layoutWpa2Wpa3 = this.findViewById(((int)com.realnett.wifi.R.id.layout_wpa2wpa3));
        // checkNotNullExpressionValue throws immediately if the id is missing from the inflated
        // layout, naming the failed lookup, instead of failing later at first use.
        Intrinsics.checkNotNullExpressionValue(layoutWpa2Wpa3, "findViewById(R.id.layout_wpa2wpa3)");
        this.mWpa2Wpa3Layout = layoutWpa2Wpa3;
        View layoutWpaWpa2 = this.findViewById(((int)com.realnett.wifi.R.id.layout_wpawpa2));
        Intrinsics.checkNotNullExpressionValue(layoutWpaWpa2, "findViewById(R.id.layout_wpawpa2)");
        this.mWpaWpa2Layout = layoutWpaWpa2;
        View layoutWpa = this.findViewById(((int)com.realnett.wifi.R.id.layout_wpa));
        Intrinsics.checkNotNullExpressionValue(layoutWpa, "findViewById(R.id.layout_wpa)");
        this.mWpaLayout = layoutWpa;
        View layoutWpa2 = this.findViewById(((int)com.realnett.wifi.R.id.layout_wpa2));
        Intrinsics.checkNotNullExpressionValue(layoutWpa2, "findViewById(R.id.layout_wpa2)");
        this.mWpa2Layout = layoutWpa2;
        View layoutWpa3 = this.findViewById(((int)com.realnett.wifi.R.id.layout_wpa3));
        Intrinsics.checkNotNullExpressionValue(layoutWpa3, "findViewById(R.id.layout_wpa3)");
        this.mWpa3Layout = layoutWpa3;
        View layoutOpen = this.findViewById(((int)com.realnett.wifi.R.id.layout_open));
        Intrinsics.checkNotNullExpressionValue(layoutOpen, "findViewById(R.id.layout_open)");
        // Cast to ViewGroup to match the field type; a view of another type here throws
        // ClassCastException during onCreate.
        this.mOpenLayout = ((android.view.ViewGroup)layoutOpen);
        View imageWpa2Wpa3 = this.findViewById(((int)com.realnett.wifi.R.id.image_wpa2wpa3));
        Intrinsics.checkNotNullExpressionValue(imageWpa2Wpa3, "findViewById(R.id.image_wpa2wpa3)");
        // Each check-mark view is cast to ImageView to match its field; a mismatched view type
        // fails here with ClassCastException.
        this.mWpa2Wpa3ImageView = ((android.widget.ImageView)imageWpa2Wpa3);
        View imageWpaWpa2 = this.findViewById(((int)com.realnett.wifi.R.id.image_wpawpa2));
        Intrinsics.checkNotNullExpressionValue(imageWpaWpa2, "findViewById(R.id.image_wpawpa2)");
        this.mWpaWpa2ImageView = ((android.widget.ImageView)imageWpaWpa2);
        View imageWpa = this.findViewById(((int)com.realnett.wifi.R.id.image_wpa));
        Intrinsics.checkNotNullExpressionValue(imageWpa, "findViewById(R.id.image_wpa)");
        this.mWpaImageView = ((android.widget.ImageView)imageWpa);
        View imageWpa2 = this.findViewById(((int)com.realnett.wifi.R.id.image_wpa2));
        Intrinsics.checkNotNullExpressionValue(imageWpa2, "findViewById(R.id.image_wpa2)");
        this.mWpa2ImageView = ((android.widget.ImageView)imageWpa2);
        View imageWpa3 = this.findViewById(((int)com.realnett.wifi.R.id.image_wpa3));
        Intrinsics.checkNotNullExpressionValue(imageWpa3, "findViewById(R.id.image_wpa3)");
        this.mWpa3ImageView = ((android.widget.ImageView)imageWpa3);
        View imageOpen = this.findViewById(((int)com.realnett.wifi.R.id.image_open));
        Intrinsics.checkNotNullExpressionValue(imageOpen, "findViewById(R.id.image_open)");
        this.mOpenImageView = ((android.widget.ImageView)imageOpen);
        android.view.View wpa2Wpa3Layout = this.mWpa2Wpa3Layout;
        android.view.ViewGroup openLayout = null;
        if (wpa2Wpa3Layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWpa2Wpa3Layout");
            wpa2Wpa3Layout = null;
        }
        // The activity is captured once and shared by all six listener lambdas, which pass it to
        // the static click handlers.
        WifiProtocolPopupActivity activity = this;
        // Each listener maps its row to one fixed protocol key; the wpa3 listener is the only one
        // that opens the confirmation dialog instead.
        wpa2Wpa3Layout.setOnClickListener(view -> onWpa2Wpa3Click(activity, view));
        android.view.View wpaWpa2Layout = this.mWpaWpa2Layout;
        if (wpaWpa2Layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWpaWpa2Layout");
            wpaWpa2Layout = null;
        }
        wpaWpa2Layout.setOnClickListener(view -> onWpaWpa2Click(activity, view));
        android.view.View wpaLayout = this.mWpaLayout;
        if (wpaLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWpaLayout");
            wpaLayout = null;
        }
        wpaLayout.setOnClickListener(view -> onWpaClick(activity, view));
        android.view.View wpa2Layout = this.mWpa2Layout;
        if (wpa2Layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWpa2Layout");
            wpa2Layout = null;
        }
        wpa2Layout.setOnClickListener(view -> onWpa2Click(activity, view));
        android.view.View wpa3Layout = this.mWpa3Layout;
        if (wpa3Layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWpa3Layout");
            wpa3Layout = null;
        }
        // The wpa3 row is wired like the others, but its handler calls showWpa3ConfirmDialog
        // rather than onProtocolSelected.
        wpa3Layout.setOnClickListener(view -> onWpa3Click(activity, view));
        android.view.ViewGroup openGroup = this.mOpenLayout;
        if (openGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOpenLayout");
        }
        else {
            openLayout = openGroup;
        }
        // The open row's listener is attached to the ViewGroup field; once the shared local is
        // assigned, the setup matches the other five rows.
        openLayout.setOnClickListener(view -> onOpenClick(activity, view));
        // The current protocol comes from the same extra key that onProtocolSelected writes back.
        // getStringExtra returns null when the extra is absent, and updateCheckedImage then marks
        // "open".
        this.updateCheckedImage(this.getIntent().getStringExtra("extraGuestWifiProtocol"));
        // Row visibility is applied last, after all fields are bound; a row removed here may still
        // be the one whose check mark was just set.
        this.updateLayoutVisibility();
    }
}
