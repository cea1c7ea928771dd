/*
 * Declares MyBatis mapper operations for event records; EventCache uses selectLastTimeByAddr, and
 * EventPublicProcess uses the selective insert and update.
 */
package com.syviren.event.dao;

import com.syviren.model.AmrEvent;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AmrEventMapper {
    AmrEvent selectByPrimaryKey(String id);

    AmrEvent selectLastTimeByAddr(AmrEvent amrEvent);

    int insertSelective(AmrEvent record);

    int updateByPrimaryKeySelective(AmrEvent record);
}
