// Stand-in for the vendor BLE link SDK (com.sollerix.blelink): the link listener.
package com.sollerix.blelink;

public interface OnLinkListener {
    void onError(LinkingError error);

    void onBluetoothEnabledChanged(boolean enabled);

    void onModuleLinked(LinkedModule module);

    void onModuleLinkTimeOut();

    void onProgress(LinkingProgress progress);

    void onFinished();
}
