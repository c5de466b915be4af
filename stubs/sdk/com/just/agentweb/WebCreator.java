// Stand-in for the AgentWeb SDK (com.just.agentweb): gives the WebView AgentWeb created.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
