package com.syviren.event.dao;

import com.syviren.model.SysEventType;

import org.apache.ibatis.annotations.Mapper;

/**
 * Read-only mapper for event type definitions, looked up by integer code.
 */
@Mapper
public interface SysEventTypeMapper {
    /**
     * get event type by code
     */
    SysEventType selectByPrimaryKey(Integer code);
}
