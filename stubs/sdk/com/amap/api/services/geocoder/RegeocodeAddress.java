// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves: a reverse-geocode
// result, with the member the app reads.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress;

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }
}
