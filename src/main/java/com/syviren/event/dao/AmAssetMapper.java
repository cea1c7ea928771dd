/*
 * Declares MyBatis mapper operations for asset records keyed by asset code, plus
 * selectByInCodeAndAssetType, which takes its criteria as an AmAsset object.
 */
package com.syviren.event.dao;

import com.syviren.model.AmAsset;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AmAssetMapper {
    int deleteByPrimaryKey(String assetCode);

    int insertSelective(AmAsset record);

    AmAsset selectByPrimaryKey(String assetCode);

    int updateByPrimaryKeySelective(AmAsset record);
    
    AmAsset selectByInCodeAndAssetType(AmAsset amAsset);
}
