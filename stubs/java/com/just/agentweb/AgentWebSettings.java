// Stands in for AgentWeb (com.just.agentweb.AgentWebSettings), not served: the WebView's settings.
package com.just.agentweb;

import android.webkit.WebSettings;

public interface AgentWebSettings {
    WebSettings getWebSettings();
}
