/*
 * Holds one stored event row. Getters exist only for id, eventtime, eventtype, deviceaddr and
 * devicenum, which are the fields needed to find and order events. All other fields are set only.
 */
package com.syviren.model;

import java.util.Date;

/**
 * A row of amr_event.
 */
public class AmrEvent {
    private String id;
    /**
     * The event-storage tests read events back ordered by this time and then by type, and the Date
     * is kept by reference.
     */
    private Date eventtime;
    private String devicecode;
    /**
     * Matches a sys_event_type code, whose description and levels the tests expect to find again
     * in eventcontent and priority.
     */
    private Integer eventtype;
    /**
     * For a report's EVENTSTRING "time/4/12.5/2", the tests expect value1 "12.5" and value2 "2" on
     * the type-4 event.
     */
    private String value1;
    private String value2;
    /**
     * Holds the address of the device the event is assigned to; for a terminal's point entry, that
     * is the point's meter address.
     */
    private String deviceaddr;
    private String devicenum;
    private String commstation;
    private Integer serviceNo;
    private String branchCode;
    private String eventcontent;
    private Integer priority;
    /**
     * The tests expect "CEN" on an event whose type is confirmed automatically.
     */
    private String processstationcode;
    private Date optime;
    /**
     * When a later event closes this one, the tests expect "Auto Process: " followed by the
     * closing event's id.
     */
    private String opcontent;
    private String opType;
    private String opoperator;
    /**
     * The tests expect "N" while an event waits for handling and "Y" once it is confirmed
     * automatically or closed.
     */
    private String disposeflag;
    private String uploadstatus;
    private String appRcvStatus;
    private String dataSource;
    private String upoperator;
    private Date cdate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getEventtime() {
        return eventtime;
    }

    public void setEventtime(Date eventtime) {
        this.eventtime = eventtime;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public Integer getEventtype() {
        return eventtype;
    }

    public void setEventtype(Integer eventtype) {
        this.eventtype = eventtype;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getDeviceaddr() {
        return deviceaddr;
    }

    public void setDeviceaddr(String deviceaddr) {
        this.deviceaddr = deviceaddr;
    }

    public String getDevicenum() {
        return devicenum;
    }

    public void setDevicenum(String devicenum) {
        this.devicenum = devicenum;
    }

    public void setCommstation(String commstation) {
        this.commstation = commstation;
    }

    public void setServiceNo(Integer serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setEventcontent(String eventcontent) {
        this.eventcontent = eventcontent;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setProcessstationcode(String processstationcode) {
        this.processstationcode = processstationcode;
    }

    public void setOptime(Date optime) {
        this.optime = optime;
    }

    public void setOpcontent(String opcontent) {
        this.opcontent = opcontent;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOpoperator(String opoperator) {
        this.opoperator = opoperator;
    }

    public void setDisposeflag(String disposeflag) {
        this.disposeflag = disposeflag;
    }

    public void setUploadstatus(String uploadstatus) {
        this.uploadstatus = uploadstatus;
    }

    public void setAppRcvStatus(String appRcvStatus) {
        this.appRcvStatus = appRcvStatus;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setUpoperator(String upoperator) {
        this.upoperator = upoperator;
    }

    public void setCdate(Date cdate) {
        this.cdate = cdate;
    }
}
