// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves: the search error,
// with the SDK's code for a failed connection.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1806;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
