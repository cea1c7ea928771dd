/*
 * Declares MyBatis mapper operations for AmDeviceUnknow records keyed by device address, plus one
 * query that returns an Integer, which may be null.
 */
package com.syviren.event.dao;

import com.syviren.model.AmDeviceUnknow;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AmDeviceUnknowMapper {
	int deleteByPrimaryKey(String deviceAddr);

	int insertSelective(AmDeviceUnknow amDeviceUnknow);

	AmDeviceUnknow selectByPrimaryKey(String deviceAddr);

	int updateByPrimaryKeySelective(AmDeviceUnknow amDeviceUnknow);

	Integer selectAssertActivedFromSysFunction();
}
