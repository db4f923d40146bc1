/*
 * Hosts a WebView that loads the URL passed in the "webUrl" intent extra, with a title bar, a
 * progress bar and a network-error panel around it. Load state flows through mLoadError:
 * onPageStarted clears it, error callbacks or a page title containing "error" set it, and
 * onPageFinished reads it to show either the page or the error panel with a reload button. Page
 * scripts talk back through JsBridge, while tel: and mailto: links and .pdf downloads are handed
 * to other apps by intent. Back presses and title taps both go through handleBack, which walks the
 * WebView history before closing. The view getters throw until onCreate has bound the views.
 */
package com.dalratra.dalratra.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.net.DalratraWebMessage;
import com.realnett.wifi.R;

import app.util.StringUtils;

import kotlin.text.StringsKt;

import java.util.Locale;

import app.mesh.nodewait.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public class DalratraWebActivity extends BaseActivity {

    /**
     * True once the current main-frame load has failed or its title looked like an error page;
     * reset at each page start, and makes handleBack close the screen instead of going back.
     */
    private boolean mLoadError;
    protected final boolean getMLoadError() {
        return this.mLoadError;
    }
    protected final void setMLoadError(boolean z2)
    {
        this.mLoadError = z2;
    }

    /**
     * When true, onPageFinished copies the page's document title into the title bar; subclasses
     * can turn it off to keep their own title.
     */
    private boolean mShowTitle = true;
    protected final boolean getMShowTitle() {
        return this.mShowTitle;
    }
    protected final void setMShowTitle(boolean z2)
    {
        this.mShowTitle = z2;
    }

    public WebView mWebView;
    public View mNetworkErrorLayout;
    public View mTitleLayout;
    public TextView mTitleTextView;
    public TextView mTitleRightTextView;

    /**
     * Bound in onCreate; read on the UI thread by the chrome client and, via runOnUiThread, by the
     * bridge.
     */
    private ProgressBar mProgressBar;

    // Lets the page's JavaScript call back into the activity
    public final class JsBridge {
        public JsBridge() {
        }

        /**
         * Methods exposed this way run on a WebView background thread, not the UI thread. Parses
         * message as JSON into DalratraWebMessage and acts only when its action equals "PUT"
         * ignoring case, e.g. action "put" with type "close_web_page" finishes the screen, while
         * action "GET" is ignored whatever its type.
         */
        @JavascriptInterface
        public final void call(String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            DalratraWebMessage dalratraWebMessage = GsonUtils.INSTANCE.gson().fromJson(message, DalratraWebMessage.class);
            if (StringsKt.equals("PUT", dalratraWebMessage.getAction(), true)) {
                if (StringsKt.equals("JUMP_SYSTEM_WIFI_SETTING", dalratraWebMessage.getType(), true)) {
                    // Only records RESULT_OK for the caller; the page stays open.
                    DalratraWebActivity.this.setResult(RESULT_OK);
                }
                if (StringsKt.equals("CLOSE_WEB_PAGE", dalratraWebMessage.getType(), true)) {
                    DalratraWebActivity.this.closePage();
                }
                if (StringsKt.equals("CLOSE_LOADING", dalratraWebMessage.getType(), true)) {
                    // Hiding a view has to happen on the UI thread, so the work is posted there
                    // rather than done on the bridge thread.
                    DalratraWebActivity.this.runOnUiThread(() -> {
                        ProgressBar progressBar = DalratraWebActivity.this.mProgressBar;
                        if (progressBar == null) {
                            // Throws, so the null assignment below is never reached; the same
                            // pattern recurs wherever mProgressBar is read.
                            Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
                            progressBar = null;
                        }
                        progressBar.setVisibility(View.GONE);
                    });
                }
            }
        }
    }

    /**
     * Returns true when the WebView should not load url itself: tel: links open the dialer with
     * the number filled in and mailto: links open a compose intent. Both prefix checks are
     * case-sensitive, so "TEL:123" returns false and is loaded by the WebView. Null or any other
     * scheme returns false.
     */
    private final boolean handleSpecialUrl(String url) {
        if (url != null && StringsKt.startsWith(url, "tel:", false)) {
            try {
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Still claims the URL when no dialer exists, so the WebView does not try to load the
            // tel: link itself.
            return true;
        }
        if (url == null || !StringsKt.startsWith(url, "mailto:", false)) {
            return false;
        }
        try {
            startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException ignored) {
            // Same as for tel: when no mail app handles the intent.
            return true;
        }
    }

    /**
     * Hides the error panel and shows the progress bar before starting the load; the chrome client
     * hides the bar again once progress reaches 100.
     */
    private final void loadPageWithProgress(String url) {
        getMNetworkErrorLayout().setVisibility(View.GONE);
        ProgressBar progressBar = this.mProgressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
            progressBar = null;
        }
        progressBar.setVisibility(View.VISIBLE);
        getMWebView().loadUrl(url);
    }

    /**
     * Throws an uninitialized-property exception instead of returning null when called before
     * onCreate has assigned the view; the other view getters behave the same, and their setters
     * reject null.
     */
    public final View getMNetworkErrorLayout() {
        View view = this.mNetworkErrorLayout;
        if (view != null) return view;
        Intrinsics.throwUninitializedPropertyAccessException("mNetworkErrorLayout");
        return null;
    }
    public final void setMNetworkErrorLayout(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.mNetworkErrorLayout = view;
    }

    public final View getMTitleLayout() {
        View view = this.mTitleLayout;
        if (view != null) return view;
        Intrinsics.throwUninitializedPropertyAccessException("mTitleLayout");
        return null;
    }
    public final void setMTitleLayout(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.mTitleLayout = view;
    }

    public final TextView getMTitleRightTextView() {
        TextView textView = this.mTitleRightTextView;
        if (textView != null) return textView;
        Intrinsics.throwUninitializedPropertyAccessException("mTitleRightTextView");
        return null;
    }
    public final void setMTitleRightTextView(TextView tv) {
        Intrinsics.checkNotNullParameter(tv, "<set-?>");
        this.mTitleRightTextView = tv;
    }

    public final TextView getMTitleTextView() {
        TextView textView = this.mTitleTextView;
        if (textView != null) return textView;
        Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
        return null;
    }
    public final void setMTitleTextView(TextView tv) {
        Intrinsics.checkNotNullParameter(tv, "<set-?>");
        this.mTitleTextView = tv;
    }

    public final WebView getMWebView() {
        WebView webView = this.mWebView;
        if (webView != null) return webView;
        Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        return null;
    }
    public final void setMWebView(WebView WV) {
        Intrinsics.checkNotNullParameter(WV, "<set-?>");
        this.mWebView = WV;
    }

    /**
     * Hook run when the right-hand title text is tapped; does nothing here, for subclasses to
     * override.
     */
    public void onTitleRightClick() { }

    protected void setTitleText(final String title) { getMTitleTextView().setText(title); }

    protected void setTitleRightText(final String title) { getMTitleRightTextView().setText(title); }

    protected final void closePage() {
        finish();
    }

    /**
     * Swaps the WebView for the error panel and clears the title. The reload button reloads the
     * WebView's current URL, or an empty string when it has none; each call sets the button's
     * listener afresh.
     */
    protected final void showNetworkError() {
        getMWebView().setVisibility(View.GONE);
        getMNetworkErrorLayout().setVisibility(View.VISIBLE);
        getMNetworkErrorLayout().findViewById(R.id.text_reload).setOnClickListener(v -> {
            String url = getMWebView().getUrl();
            if (url == null) url = "";
            loadPageWithProgress(url);
        });
        getMWebView().setVisibility(View.GONE);
        setTitleText(null);
    }

    /**
     * After a failed load the history is skipped and the screen closes at once; otherwise the
     * WebView history decides.
     */
    public final void handleBack() {
        if (getMLoadError()) finish();
        else goBackInHistory();
    }

    // Steps back to the nearest history entry whose URL differs from the current one,
    // closing the page when there is none.
    private final void goBackInHistory() {
        WebView webView = getMWebView();
        WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
        Intrinsics.checkNotNullExpressionValue(copyBackForwardList, "mWebView.copyBackForwardList()");
        final String url = getMWebView().getUrl();
        String url2 = null;
        // Offsets go -1, -2, ... as long as the WebView can move that far back. Example: history
        // A, B, B with current index 2 and current URL B; offset -1 gives B again and is skipped,
        // offset -2 gives A, so goBackOrForward(-2) is called.
        for (int offset = -1; getMWebView().canGoBackOrForward(offset); offset--) {
            String itemUrl = copyBackForwardList.getItemAtIndex(copyBackForwardList.getCurrentIndex() + offset).getUrl();
            if (!Intrinsics.areEqual(url, itemUrl)) {
                getMWebView().goBackOrForward(offset);
                url2 = itemUrl;
                break;
            }
        }
        // Either there was no earlier entry or every earlier entry had the current URL, so the
        // screen closes.
        if (url2 == null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        final DalratraWebActivity self = this;

        super.onCreate(bundle);
        setContentView(R.layout.dalratra_web_activity);

        // Views are bound right after setContentView, so the getters used below no longer throw.
        View findViewById = findViewById(R.id.layout_network_error);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.layout_network_error)");
        setMNetworkErrorLayout(findViewById);
        View findViewById2 = findViewById(R.id.web_network_config);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.web_network_config)");
        setMWebView((WebView) findViewById2);
        View findViewById3 = findViewById(R.id.layout_title);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.layout_title)");
        setMTitleLayout(findViewById3);
        View findViewById4 = findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.text_title)");
        setMTitleTextView((TextView) findViewById4);
        View findViewById5 = findViewById(R.id.text_title_right);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.text_title_right)");
        setMTitleRightTextView((TextView) findViewById5);
        View findViewById6 = findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.progress_bar)");
        mProgressBar = (ProgressBar) findViewById6;

        // Tapping the title behaves like the back button.
        findViewById(R.id.text_title).setOnClickListener(v -> {
            self.handleBack();
        });

        findViewById(R.id.text_title_right).setOnClickListener(v -> {
            self.onTitleRightClick();
        });

        WebSettings webSettings = getMWebView().getSettings();
        Intrinsics.checkNotNullExpressionValue(webSettings, "mWebView.settings");
        // DOM storage and automatic window opening are enabled alongside JavaScript for the loaded
        // page.
        webSettings.setJavaScriptEnabled(true);
        getMWebView().setWebViewClient(new WebViewClient());
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes the bridge to the page's JavaScript as "android"
        getMWebView().addJavascriptInterface(new JsBridge(), "android");

        // Color 0 is fully transparent ARGB, so the layout behind shows through until the page
        // paints; the background drawable's alpha is zeroed too when one exists.
        getMWebView().setBackgroundColor(0);
        if (getMWebView().getBackground() != null) getMWebView().getBackground().setAlpha(0);

        // Only URLs containing ".pdf" (case-sensitive) are handed to a viewer app via ACTION_VIEW;
        // any other download is ignored, and a missing viewer is only logged.
        getMWebView().setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (url != null) {
                if (StringsKt.contains(url, ".pdf", false)) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // This client replaces the plain one set above and drives mLoadError across each load.
        getMWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String str, Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                // Each new load starts clean, so an error from the previous page does not carry
                // over to this one.
                self.setMLoadError(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Runs on every finished load, failed or not, before choosing between the page and
                // the error panel.
                dismissLoadingPopup();
                if (self.getMLoadError()) {
                    showNetworkError();
                } else {
                    getMWebView().setVisibility(View.VISIBLE);
                    if (self.getMShowTitle()) {
                        setTitleText(view.getTitle());
                    }
                }
            }

            // On this request-based callback only main-frame failures count, so a broken image or
            // script does not trigger the error panel; the older callback below marks every
            // reported error.
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                Intrinsics.checkNotNullParameter(webResourceError, "error");
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (webResourceRequest.isForMainFrame()) {
                    self.setMLoadError(true);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(description, "description");
                Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
                super.onReceivedError(webView, errorCode, description, failingUrl);
                self.setMLoadError(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // String.valueOf turns a null request into the text "null", which matches neither
                // scheme and falls through to the default handling.
                String valueOf = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
                return self.handleSpecialUrl(valueOf) || super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String valueOf) {
                return self.handleSpecialUrl(valueOf) || super.shouldOverrideUrlLoading(webView, valueOf);
            }
        });
        getMWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Example: progress 45 shows the bar at 45; progress 100 hides it.
                super.onProgressChanged(webView, progress);
                ProgressBar progressBar = mProgressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
                    progressBar = null;
                }
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                ProgressBar progressBar2 = mProgressBar;
                if (progressBar2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
                    progressBar2 = null;
                }
                progressBar2.setProgress(progress);
            }

            // Treats a page whose title contains "error" in any case as failed, e.g. "404 Error"
            // lowercases to "404 error" and shows the error panel at once. Empty titles are
            // skipped.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(title, "title");
                if (!StringUtils.isEmpty(title)) {
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                    String lowerCase = title.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                    if (StringsKt.contains(lowerCase, "error", false)) {
                        self.setMLoadError(true);
                        showNetworkError();
                    }
                }
            }
        });
        // Nothing is loaded when the activity starts without a "webUrl" string extra.
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("webUrl");
            if (stringExtra != null) loadPageWithProgress(stringExtra);
        }
    }
}
