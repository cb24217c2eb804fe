// Stands in for AgentWeb (com.just.agentweb.WebLifeCycle), not served: resumes / pauses the WebView with its screen.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();
}
