/*
 * Caches event-type definitions, and the last stored event time for each device address and type,
 * in two maps that are created on first use and filled from the mappers on a miss.
 * EventPublicProcess reads both caches for each incoming event and writes the time back after
 * inserting a record. changeEventType evicts one type so that its next lookup reloads it.
 */
package com.syviren.event.other;

import com.syviren.event.dao.AmrEventMapper;
import com.syviren.event.dao.SysEventTypeMapper;
import com.syviren.model.AmrEvent;
import com.syviren.model.SysEventType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventCache {
    @Autowired
    SysEventTypeMapper sysEventTypeMapper;
    @Autowired
    AmrEventMapper amrEventMapper;

    private Map<Integer,SysEventType> eventMap = null;
    private Map<String,Long> lastEventMap = null;

    /**
     * Uses the same address_type key as getLastEventTime, e.g. "A1_5", and expects that method to
     * have created the map already, as processEvent does before it calls this.
     */
    public void setLastEventTime(String addr,Integer eventtype,Date eventTime)
    {
        String key = addr + "_" +eventtype;
        lastEventMap.put(key,eventTime.getTime());
    }

    public Long getLastEventTime(String addr,Integer eventtype)
    {
        if(lastEventMap==null)
            lastEventMap = new HashMap<>();

        String key = addr + "_" +eventtype;
        if(lastEventMap.containsKey(key))
            return lastEventMap.get(key);

        // On a miss the database supplies the latest stored event for this address and type. When
        // there is none, 0 is returned without being cached, so any later event time counts as
        // newer.
        AmrEvent amrEvent = new AmrEvent();
        amrEvent.setDeviceaddr(addr);
        amrEvent.setEventtype(eventtype);
        amrEvent = amrEventMapper.selectLastTimeByAddr(amrEvent);
        if(amrEvent == null)
            return 0L;

        Long lastTime = amrEvent.getEventtime().getTime();
        lastEventMap.put(key,lastTime);
        return lastTime;
    }

    public SysEventType getEventType(Integer code)
    {
        if(eventMap == null)
            eventMap = new HashMap<>();

        if(eventMap.containsKey(code))
            return eventMap.get(code);

        // A null result is cached too, so an unknown code is not queried again until
        // changeEventType removes it.
        SysEventType sysEventType = sysEventTypeMapper.selectByPrimaryKey(code);
        eventMap.put(code,sysEventType);
        return  sysEventType;
    }

    public boolean changeEventType(Integer code) {
        if (code != null && eventMap != null && eventMap.containsKey(code))
            eventMap.remove(code);

        return true;
    }
}
