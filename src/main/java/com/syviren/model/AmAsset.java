/*
 * Holds one asset row. Every field has a setter, but only code can be read back through a getter.
 * devCount is an Integer and cdate is a caller-owned Date, so devCount stays null until set and
 * cdate follows any later change to the Date that was passed in.
 */
package com.syviren.model;

import java.util.Date;

/**
 * A row of am_asset.
 */
public class AmAsset {
    /**
     * In the card-change tests, code is what am_asset_dev.asset_code refers to, and inCode holds
     * the card or module value itself.
     */
    private String code;
    private String inCode;
    /**
     * The card-change tests expect type "2" for a card and "7" for a module.
     */
    private String assetType;
    private String model;
    private String snFrom;
    private String snTo;
    private Integer devCount;
    private String stsFlag;
    private String reason;
    private String coperator;
    private String manager;
    private Date cdate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSnFrom(String snFrom) {
        this.snFrom = snFrom;
    }

    public void setSnTo(String snTo) {
        this.snTo = snTo;
    }

    public void setDevCount(Integer devCount) {
        this.devCount = devCount;
    }

    public void setStsFlag(String stsFlag) {
        this.stsFlag = stsFlag;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCoperator(String coperator) {
        this.coperator = coperator;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setCdate(Date cdate) {
        this.cdate = cdate;
    }
}
