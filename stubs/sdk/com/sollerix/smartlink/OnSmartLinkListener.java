// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink): the link listener.
package com.sollerix.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
