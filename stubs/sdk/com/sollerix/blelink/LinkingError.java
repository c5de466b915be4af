// Stand-in for the vendor BLE link SDK (com.sollerix.blelink): LinkingError, used only as a listener argument.
package com.sollerix.blelink;

public class LinkingError {
}
