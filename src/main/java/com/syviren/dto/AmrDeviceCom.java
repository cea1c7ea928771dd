/*
 * Carries one device's details and declares only getters. getPoints turns pointList into a map so
 * a caller can find the entry for a given point number.
 */
package com.syviren.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device from am_device; for a terminal, pointList holds "point number;meter address" for each
 * meter recorded under its con_code with a point number.
 */
public class AmrDeviceCom {
    private String id;
    private String deviceAddress;
    private String deviceNum;
    private Integer serviceID;
    private String branchCode;
    private String desc;
    private String conCode;
    private String serviceTypeCode;
    private String deviceID;
    private String ptct;
    private String type;
    private String meserueCode;
    private String devicePwd;
    /**
     * Starting with an empty list rather than null lets getPoints run for a device that has no
     * points.
     */
    private List<String> pointList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public Integer getServiceID() {
        return serviceID;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getConCode() {
        return conCode;
    }

    public String getServiceTypeCode() {
        return serviceTypeCode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getPtct() {
        return ptct;
    }

    public String getType() {
        return type;
    }

    public String getMeserueCode() {
        return meserueCode;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    /**
     * Maps "p" + point number to "point number;meter address".
     */
    public Map<String, String> getPoints() {
        // A new map is built on every call, so changing it has no effect on pointList.
        Map<String, String> points = new HashMap<>();
        for (String point : pointList) {
            // The key is "p" plus the text before the first ";", so "2;000000000101" is stored
            // under p2. An entry with no ";" is keyed by its whole text, and a later entry with
            // the same point number replaces the earlier one.
            points.put("p" + point.split(";")[0], point);
        }
        return points;
    }
}
