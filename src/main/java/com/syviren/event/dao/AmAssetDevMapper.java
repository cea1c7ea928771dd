/*
 * Declares MyBatis mapper operations for asset-device records keyed by asset code: delete,
 * selective insert, lookup, selective update and an update matched by asset code.
 */
package com.syviren.event.dao;

import com.syviren.model.AmAssetDev;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AmAssetDevMapper {
    int deleteByPrimaryKey(String assetCode);

    int insertSelective(AmAssetDev record);

    AmAssetDev selectByPrimaryKey(String assetCode);

    int updateByPrimaryKeySelective(AmAssetDev record);
    
    int updateByAssetCode(AmAssetDev record);
}
