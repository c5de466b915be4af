// Stand-in for the vendor smart-link SDK (com.sollerix.smartlink): a device that answered the link.
package com.sollerix.smartlink;

public class SmartLinkedModule {
    private String ip;
    private String mac;
    private String id;

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
