package com.syviren.dao;

import com.syviren.dto.AmrDeviceCom;
import com.syviren.model.AmDevice;

import org.apache.ibatis.annotations.Mapper;

/**
 * Device details by address, with a terminal's measuring points.
 */
@Mapper
public interface AmrDeviceComMapper {
    /**
     * Null when no device has the address.
     */
    AmrDeviceCom loadDeviceComEx(String addr);

    /**
     * Returns the affected-row count that MyBatis reports.
     */
    int updateCard(AmDevice amDevice);
}
