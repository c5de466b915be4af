// Stand-in for the AgentWeb SDK (com.just.agentweb): its WebViewClient is an android.webkit.WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
