/*
 * Dialog hosting a WebView for a web sign-in. It loads loginUrl, keeps all navigation inside the
 * view and checks each loaded resource for a URL starting with callbackUrlPrefix. A matching URL
 * is stored as returnData and the dialog dismisses itself. That dismissal is the point at which
 * DialogProviderImpl reads getReturnData.
 */
package com.soltatro.spacerock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltatro.spacerock.R;

final class WebLoginDialog extends Dialog
{
    private final String loginUrl;
    private final String callbackUrlPrefix;
    private final int dialogLayoutId;
    private Uri returnData;

    private WebView webView;

    public WebLoginDialog(Context context, int titleId, int webViewId, String loginUrl, String callbackUrlPrefix)
    {
        super(context, 0);
        this.loginUrl = loginUrl;
        this.callbackUrlPrefix = callbackUrlPrefix;
        // The id passed as webViewId is used as the whole content layout, which must contain a
        // WebView with id login_view.
        this.dialogLayoutId = webViewId;
        setTitle(context.getString(titleId));
    }

    public Uri getReturnData() {
        return returnData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(dialogLayoutId);
        webView = (WebView) findViewById(R.id.login_view);
        webView.loadUrl(loginUrl);
        webView.setWebViewClient(new OpenWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // stop accepting cookies
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is shared across the app, so this stops cookie acceptance for every
        // WebView, not only this one.
        cookieManager.setAcceptCookie(false);
    }

    private class OpenWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps redirects and links inside this
            // dialog's view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            CookieSyncManager.getInstance().sync();
            view.requestFocus(View.FOCUS_DOWN);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.getCookie(url);
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
            // Checking every resource load, not only page loads, catches the callback URL as soon
            // as the view requests it. returnData is set before dismiss so the dismiss listener
            // sees it.
            if (url.startsWith(callbackUrlPrefix))
            {
                WebLoginDialog.this.returnData = Uri.parse(url);
                dismiss();
            }
        }
    }
}
