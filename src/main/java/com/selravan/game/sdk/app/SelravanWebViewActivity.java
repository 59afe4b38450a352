/*
 * Base screen for SDK web pages. onCreate builds a WebView with JavaScript turned on and the SDK
 * agent appended. It registers a SelravanJavascriptInterface under a fixed name with three
 * commands, then reports onCreate to the subclass's event. A subclass supplies the url, the event
 * and the parameter mapping, and calls startBrowser to load the page. Each command passes the
 * mapped parameters to the event and then closes the screen on the UI thread. onDestroy reports to
 * the event before the WebView is destroyed.
 */
package com.selravan.game.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.sdk.core.SelravanCoreSetting;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.webkit.JavascriptInterfaceCommand;
import com.selravan.game.sdk.webkit.SelravanCookieUtil;
import com.selravan.game.sdk.webkit.SelravanJavascriptInterface;

import java.util.Map;

/**
 * A Selravan web page in a WebView: its create and destroy, and the complete, cancel and error
 * commands that the page runs, are reported to the screen's event.
 */
public abstract class SelravanWebViewActivity extends Activity {

    /** The name under which the page reaches SelravanJavascriptInterface. */
    public static final String JAVASCRIPT_INTERFACE_NAME = "SelravanSdk";

    private WebView mWebView;

    protected abstract String getUrl();

    protected abstract SelravanEventBase getEventInstance();

    /**
     * The parameters that reach the event, made from those that the page passed.
     */
    protected abstract Map<String, Object> getParameters(Map<String, Object> data);

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The SDK agent is appended rather than replacing the default. The page sees the WebView's
        // own agent, one space, then the SDK agent.
        settings.setUserAgentString(settings.getUserAgentString() + " " + SelravanCoreSetting.CUSTOM_USER_AGENT);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser app.
        mWebView.setWebViewClient(new WebViewClient());

        SelravanJavascriptInterface javascriptInterface = new SelravanJavascriptInterface();
        Map<String, JavascriptInterfaceCommand> commands = javascriptInterface.getCommandMap();
        commands.put("complete", new JavascriptInterfaceCommand() {
            @Override
            public void execute(String command, Map<String, Object> params) {
                // The command may run off the UI thread, so finish is posted through
                // finishOnUiThread. The event is told before the screen closes.
                getEventInstance().onComplete(getParameters(params));
                finishOnUiThread();
            }
        });
        commands.put("cancel", new JavascriptInterfaceCommand() {
            @Override
            public void execute(String command, Map<String, Object> params) {
                getEventInstance().onCancel(getParameters(params));
                finishOnUiThread();
            }
        });
        commands.put("error", new JavascriptInterfaceCommand() {
            @Override
            public void execute(String command, Map<String, Object> params) {
                // Page errors go to the Map overload of onError, not the Exception one.
                getEventInstance().onError(getParameters(params));
                finishOnUiThread();
            }
        });
        mWebView.addJavascriptInterface(javascriptInterface, JAVASCRIPT_INTERFACE_NAME);
        setContentView(mWebView);
        // The event hears onCreate only after the WebView and its commands are in place.
        getEventInstance().onCreate();
    }

    @Override
    protected void onDestroy() {
        // The event is told before the WebView is destroyed and before super.onDestroy runs.
        getEventInstance().onDestroy();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Opens getUrl() with the user's session cookie.
     */
    protected void startBrowser() {
        // The session cookie is set before loadUrl, so the page's first request can carry it.
        SelravanCookieUtil.setCookie(this, SelravanCoreSetting.NUTAKUID_COOKIE_KEY,
                SelravanSdkCore.getSettings().getSessionId());
        mWebView.loadUrl(getUrl());
    }

    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
