// Stands in for AgentWeb (com.just.agentweb.WebCreator), not served: the WebView it made.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
