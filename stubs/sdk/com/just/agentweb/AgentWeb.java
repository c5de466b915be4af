// Stand-in for the AgentWeb SDK (com.just.agentweb), which no registry serves: a plain android.webkit.WebView
// added to the given parent, with only the members this app calls.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Builds a WebView with JavaScript and DOM storage on, adds it to the given parent, loads the URL,
 * and wraps that one view in the returned accessors.
 */
public class AgentWeb {
    private final WebView webView;
    private final WebCreator webCreator;
    private final JsAccessEntrace jsAccessEntrace;
    private final UrlLoader urlLoader;

    private AgentWeb(WebView webView) {
        this.webView = webView;
        this.webCreator = () -> webView;
        this.jsAccessEntrace = name -> webView.evaluateJavascript(name + "()", null);
        this.urlLoader = webView::reload;
    }

    public static PreAgentWeb with(Fragment fragment) {
        return new PreAgentWeb(fragment);
    }

    public WebCreator getWebCreator() { return webCreator; }

    public JsAccessEntrace getJsAccessEntrace() { return jsAccessEntrace; }

    public UrlLoader getUrlLoader() { return urlLoader; }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    /** One builder for the whole with(..).setAgentWebParent(..).useDefaultIndicator().createAgentWeb().ready().go(url) chain. */
    public static class PreAgentWeb {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        PreAgentWeb(Fragment fragment) { this.fragment = fragment; }

        public PreAgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /**
         * Does nothing in this stub, unlike AgentWeb, which shows a page-loading progress
         * indicator.
         */
        public PreAgentWeb useDefaultIndicator() { return this; }

        public PreAgentWeb createAgentWeb() { return this; }

        public PreAgentWeb ready() { return this; }

        @SuppressLint("SetJavaScriptEnabled")
        public AgentWeb go(String url) {
            WebView webView = new WebView(parent != null ? parent.getContext() : fragment.requireContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (parent != null) parent.addView(webView, params);
            if (url != null) webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
