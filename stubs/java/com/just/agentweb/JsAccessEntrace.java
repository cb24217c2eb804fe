// Stands in for AgentWeb (com.just.agentweb.JsAccessEntrace), not served: calls into the page's scripts: quickCallJs("f", "a") runs f('a'), callJs runs the given script.
package com.just.agentweb;

public interface JsAccessEntrace {
    void quickCallJs(String method, String... params);

    void callJs(String js);
}
