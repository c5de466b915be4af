// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink.v3). SimpleSmartLinker only looks
// up the private sendContents by reflection and never calls it. Sends nothing.
package com.sollerix.smartlink.v3;

public class SnifferSmartLinkerSendAction {
    private void sendContents() {
    }
}
