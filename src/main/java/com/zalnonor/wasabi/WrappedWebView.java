/*
 * Wraps a WebView and a horizontal progress bar in a RelativeLayout that sits inside a Dialog.
 * With a non-empty url it enables JavaScript, loads the url and starts cookie syncing. It keeps
 * navigation on the starting origin and exposes generalIntentHandler and closeHandler to page
 * scripts. The chrome client feeds load progress to the bar. Without a url no child views are made
 * and _webview stays null, so every public method checks it.
 */
package com.zalnonor.wasabi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import syvino.log.Logger;

public class WrappedWebView extends RelativeLayout {
    private WebView _webview;
    private Dialog _parent;
    private String _url;

    public WrappedWebView(Context context, String url, Dialog parent){
        super(context);
        _url = url;
        _parent = parent;
        addChildren();
    }

    /**
     * This constructor never sets _url, so addChildren returns early and the layout stays empty.
     */
    public WrappedWebView(Context context, AttributeSet attrs, Dialog parent) {
        super(context, attrs);
        _parent = parent;
        addChildren();
    }

    public void destroy(){
        if (_webview != null)
            _webview.destroy();
    }

    /**
     * Returns null when there is no WebView; otherwise the Bundle holds the WebView's saved
     * navigation state.
     */
    public Bundle saveState(){
        if (_webview == null)
            return null;

        Bundle state = new Bundle();
        _webview.saveState(state);
        return state;
    }

    private void addChildren() {
        if (_url == null || _url.length() == 0){
            // TODO: determine a good fallback value if this was passed in as xml
            Logger.warn("Cannot display webview, url is null/empty");
            return;
        }

        _webview = new WebView(getContext());

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        _webview.setLayoutParams(webViewParams);

        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.loadUrl(_url);

        // setup cookies so we maintain session state
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();

        // transparent background
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setBackgroundDrawable(null);
        _webview.setBackgroundResource(0);

        _webview.setWebViewClient(new WebViewClient(){
            // Only pages of the service's own origin stay here, where the handlers below are
            // reachable; a page of any other origin opens outside.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Scheme, host and port must all match. A missing port reads as -1, so on an https
                // origin without a port, a link that names 443 explicitly counts as foreign.
                Uri page = Uri.parse(url), home = Uri.parse(_url);
                if (TextUtils.equals(page.getScheme(), home.getScheme()) && TextUtils.equals(page.getHost(), home.getHost())
                        && page.getPort() == home.getPort())
                    return false;
                // true is returned even when the launch fails, so the WebView never loads that
                // page; the failure is only logged.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, page));
                } catch (Exception e){
                    Logger.error(e, "Cannot open %s", url);
                }
                return true;
            }
        });

        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progress.setLayoutParams(progressParams);
        // Added before the WebView, so the WebView, added last, draws above the bar.
        addView(progress);

        // setup js handlers for app intents and closing the dialog
        GeneralIntentHandler intents = new GeneralIntentHandler(getContext(), WasabiApi.getAppService());
        // Page scripts reach these objects by these global names, so renaming them breaks the
        // pages that call them.
        _webview.addJavascriptInterface(intents, "generalIntentHandler");
        CloseDialogHandler closeHandler = new CloseDialogHandler(_parent);
        _webview.addJavascriptInterface(closeHandler, "closeHandler");

        _webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress){
                // newProgress runs from 0 to 100, which is the ProgressBar's default range.
                progress.setProgress(newProgress);
            }
        });
        addView(_webview);
    }

    public boolean canGoBack(){
        return _webview != null && _webview.canGoBack();
    }

    public void goBack(){
        if (_webview != null)
            _webview.goBack();
    }

    class CloseDialogHandler {
        private Dialog _dialog;

        public CloseDialogHandler(Dialog dialog){
            _dialog = dialog;
        }

        /**
         * The annotation exposes close to page scripts; on newer Android versions methods without
         * it are hidden from JavaScript.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void close(){
            if (_dialog == null) {
                Logger.warn("Cannot close dialog, dialog is null");
                return;
            }

            // Dismissal errors are logged and swallowed, so a script's close call never throws
            // back through the bridge.
            try {
                _dialog.dismiss();
            } catch (Exception e){
                Logger.error(e, "Exception while closing dialog");
            }
        }
    }
}
