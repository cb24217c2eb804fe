// Stands in for AgentWeb (com.just.agentweb.JsInterfaceHolder), not served: adds a Java object that the page's scripts reach under name (from the next page load on).
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
