// Stand-in for the AgentWeb SDK (com.just.agentweb): calls a page function by name with no arguments.
package com.just.agentweb;

public interface JsAccessEntrace {
    void quickCallJs(String method);
}
