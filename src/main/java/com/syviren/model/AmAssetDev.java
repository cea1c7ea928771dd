/*
 * Holds one asset device row and exposes setters only.
 */
package com.syviren.model;

import java.util.Date;

/**
 * A row of am_asset_dev, keyed by the device code (card, module or IMEI).
 */
public class AmAssetDev {
    private String code;
    /**
     * In the card-change tests this equals the code of the am_asset row whose inCode is this row's
     * code.
     */
    private String assetCode;
    /**
     * The card-change tests expect "2" once a card or module is recorded.
     */
    private String status;
    private String moduleIMEI;
    private String coperator;
    private Date cdate;

    public void setCode(String code) {
        this.code = code;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setModuleIMEI(String moduleIMEI) {
        this.moduleIMEI = moduleIMEI;
    }

    public void setCoperator(String coperator) {
        this.coperator = coperator;
    }

    public void setCdate(Date cdate) {
        this.cdate = cdate;
    }
}
