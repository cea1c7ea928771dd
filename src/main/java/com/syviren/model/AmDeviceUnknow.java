/*
 * Records a device that reported in but has no am_device row, including the card, module and IMEI
 * values it sent.
 */
package com.syviren.model;

import java.util.Date;

/**
 * A row of am_device_unknow: a device reported but not recorded in am_device.
 */
public class AmDeviceUnknow {
    private String deviceAddr;
    private Date discoveryTime;
    private Integer serviceNo;
    private String ip;
    private Integer port;
    private String cardNo;
    /**
     * When a later report carries only field 01100202, the card-change tests expect that value in
     * both meterModule and moduleIMEI while cardNo keeps its earlier value.
     */
    private String meterModule;
    private String moduleIMEI;

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDiscoveryTime(Date discoveryTime) {
        this.discoveryTime = discoveryTime;
    }

    public void setServiceNo(Integer serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMeterModule(String meterModule) {
        this.meterModule = meterModule;
    }

    public void setModuleIMEI(String moduleIMEI) {
        this.moduleIMEI = moduleIMEI;
    }
}
