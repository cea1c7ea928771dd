/*
 * Holds one trigger row and exposes only setters, each of which stores its argument unchanged. The
 * three Short fields are wrapper types, so they stay null until set instead of defaulting to zero.
 */
package com.syviren.event.dto;

import java.util.Date;

/**
 * A row of sys_trigger, keyed by code.
 */
public class SysTrigger {
    private String code;
    private String dataLevel;
    private Short trigtype;
    private String conCode;
    private String deviceNum;
    private String refCode;
    private String refInfo;
    private Short opPriority;
    private Short opStatus;
    /**
     * The Date setters keep the caller's object itself, so changing that Date afterwards also
     * changes this row's value.
     */
    private Date opStartTime;
    private Date opEndTime;
    private Date opTime;
    private String opResult;
    private String opResultData;
    private String coperator;
    private Date cdate;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDataLevel(String dataLevel) {
        this.dataLevel = dataLevel;
    }

    public void setTrigtype(Short trigtype) {
        this.trigtype = trigtype;
    }

    public void setConCode(String conCode) {
        this.conCode = conCode;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setRefInfo(String refInfo) {
        this.refInfo = refInfo;
    }

    public void setOpPriority(Short opPriority) {
        this.opPriority = opPriority;
    }

    public void setOpStatus(Short opStatus) {
        this.opStatus = opStatus;
    }

    public void setOpStartTime(Date opStartTime) {
        this.opStartTime = opStartTime;
    }

    public void setOpEndTime(Date opEndTime) {
        this.opEndTime = opEndTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public void setOpResult(String opResult) {
        this.opResult = opResult;
    }

    public void setOpResultData(String opResultData) {
        this.opResultData = opResultData;
    }

    public void setCoperator(String coperator) {
        this.coperator = coperator;
    }

    public void setCdate(Date cdate) {
        this.cdate = cdate;
    }
}
