// Stand-in for the AgentWeb SDK (com.just.agentweb): reloads the current page.
package com.just.agentweb;

public interface UrlLoader {
    void reload();
}
