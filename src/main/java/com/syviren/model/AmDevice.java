package com.syviren.model;

/**
 * A row of am_device: the device and its card, module and IMEI.
 */
public class AmDevice {
    /**
     * The tests select am_device rows by id using the device address.
     */
    private String id;
    private String cardNo;
    private String meterModule;
    /**
     * When only 01100202 is reported, the tests expect meterModule and macIMEI to hold the same
     * value.
     */
    private String macIMEI;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMeterModule(String meterModule) {
        this.meterModule = meterModule;
    }

    public void setMacIMEI(String macIMEI) {
        this.macIMEI = macIMEI;
    }
}
