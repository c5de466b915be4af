/*
 * Lists failure reasons passed to onFailed callbacks, and pairs each constant with a Chinese
 * message string that getMessage returns for display. BleUtils raises IS_RUNNING for a scan that
 * is already underway and BLUETOOTH_IS_DISABLED when no adapter exists.
 */
package com.evtatia;

public enum FailedState{
    /**
     * 蓝牙没有开启
     */
    BLUETOOTH_IS_DISABLED("蓝牙没有开启"),
    /**
     * 扫描蓝牙失败
     */
    START_DISCOVERY_FAILED("扫描蓝牙失败"),
    /**
     * 扫描失败
     */
    CAN_NOT_FIND_DEVICE("扫描失败"),
    /**
     * 链接超时
     */
    BLUETOOTH_CONNECT_TIMEOUT("链接超时"),
    /**
     * 设备未链接
     */
    BLUETOOTH_IS_DISCONNECTED("设备未链接"),
    /**
     * 写入数据失败
     */
    BLUETOOTH_WRITE_DATA_FAILED("写入数据失败"),
    /**
     * 发送数据失败
     */
    BLUETOOTH_SEND_DATA_FAILED("发送数据失败"),
    /**
     * 配置失败
     */
    CONFIG_FAILED("配置失败"),
    /**
     * 配置失败1
     */
    CONFIG_FAILED1("连接路由器失败"),
    /**
     * 配置失败2
     */
    CONFIG_FAILED2("密码错误"),
    /**
     * 配置失败3
     */
    CONFIG_FAILED3("找不到指定的路由器"),
    /**
     * 监听数据失败
     */
    RECEIVE_MESSAGE_ERR("收广播失败"),
    /**
     * 正在配置
     */
    IS_RUNNING("正在配置");

    String message;

    public String getMessage() {
        return message;
    }

    FailedState(String message) {
        this.message = message;
    }
}
