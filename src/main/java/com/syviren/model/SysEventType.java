package com.syviren.model;

/**
 * A row of sys_event_type; refCode lists the event types that this one closes.
 */
public class SysEventType {
    private Integer code;
    private String description;
    private String levels;
    /**
     * "Y" enables the type; events of an "N" type are not stored.
     */
    private String actived;
    private String processType;
    /**
     * An empty refCode closes nothing; "3" lets this type close open type 3 events.
     */
    private String refCode;

    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getLevels() {
        return levels;
    }

    public String getActived() {
        return actived;
    }

    public String getProcessType() {
        return processType;
    }

    public String getRefCode() {
        return refCode;
    }
}
