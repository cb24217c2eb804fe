// Stands in for AgentWeb (com.just.agentweb.UrlLoader), not served: loads a page.
package com.just.agentweb;

public interface UrlLoader {
    void loadUrl(String url);
}
