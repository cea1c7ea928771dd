/*
 * Holds one status-history row for a device code, numbered by sn, and records the status before
 * and after.
 */
package com.syviren.model;

import java.util.Date;

/**
 * A row of am_asset_dev_status, keyed by code and sn.
 */
public class AmAssetDevStatus {
    private String code;
    /**
     * In the card-change tests, repeating a report adds one row with sn 1, statusOld 2 and
     * statusNew 2 for each of the card and the module.
     */
    private Integer sn;
    private String statusOld;
    private String statusNew;
    private String coperator;
    private Date cdate;

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    public void setStatusOld(String statusOld) {
        this.statusOld = statusOld;
    }

    public String getStatusNew() {
        return statusNew;
    }

    public void setStatusNew(String statusNew) {
        this.statusNew = statusNew;
    }

    public void setCoperator(String coperator) {
        this.coperator = coperator;
    }

    public void setCdate(Date cdate) {
        this.cdate = cdate;
    }
}
