/*
 * Declares MyBatis mapper operations for asset-device status records: delete, lookup and selective
 * update by a composite key object, selective insert, and a lookup by device code.
 */
package com.syviren.event.dao;

import com.syviren.model.AmAssetDevStatus;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AmAssetDevStatusMapper {
    int deleteByPrimaryKey(AmAssetDevStatus key);

    int insertSelective(AmAssetDevStatus record);

    AmAssetDevStatus selectByPrimaryKey(AmAssetDevStatus key);

    int updateByPrimaryKeySelective(AmAssetDevStatus record);

    AmAssetDevStatus selectByCode(String assetDevCode);
}
