// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink), which no registry serves.
// Only the members v2/util/SimpleSmartLinker and v2/wifi/ConnectingFragmentV2 use. Sends nothing.
package com.sollerix.smartlink;

import android.content.Context;

public abstract class AbstractSmartLinker {
    protected Context mContext;
    protected volatile boolean mIsSmartLinking;
    protected OnSmartLinkListener mOnSmartLinkListener;
    private int timeoutPeriod = 60000;

    public abstract void start(Context context, String password, String ssid) throws Exception;

    public abstract void stop();

    protected abstract Runnable[] setupSendAction(String ssid, String password) throws Exception;

    /** Extra data sent with the SSID and password; none here. */
    protected String getOthers() {
        return "";
    }

    public boolean isSmartLinking() {
        return mIsSmartLinking;
    }

    public int getTimeoutPeriod() {
        return timeoutPeriod;
    }

    public void setTimeoutPeriod(int timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.mOnSmartLinkListener = listener;
    }
}
