/*
 * Declares MyBatis mapper operations for SysTrigger records: delete and lookup by a key object,
 * full and selective insert, and selective update.
 */
package com.syviren.event.dao;

import com.syviren.event.dto.SysTrigger;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysTriggerMapper {
    int deleteByPrimaryKey(SysTrigger key);

    int insert(SysTrigger record);

    int insertSelective(SysTrigger record);

    SysTrigger selectByPrimaryKey(SysTrigger key);

    int updateByPrimaryKeySelective(SysTrigger record);
}
