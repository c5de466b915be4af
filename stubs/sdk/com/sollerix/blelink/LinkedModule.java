// Stand-in for the vendor BLE link SDK (com.sollerix.blelink): LinkedModule, used only as a listener argument.
package com.sollerix.blelink;

public class LinkedModule {
}
