/*
 * Carries one parsed mid, mac and ip to the BroadcastListener's callback when the handler runs it.
 */
package com.evtatia;

class SuccessPoster implements Runnable {
    final String mid;
    final String mac;
    final String ip;
    final BroadcastListener outer;

    SuccessPoster(BroadcastListener o, String mid, String mac, String ip) {
        outer = o;
        this.mid = mid;
        this.mac = mac;
        this.ip = ip;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(mid, mac, ip);
    }
}
