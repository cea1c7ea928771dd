/*
 * MyBatis mapper that loads the AmDevice recorded for a device address.
 */
package com.syviren.dao;

import com.syviren.model.AmDevice;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AmDeviceMapper {
    AmDevice selectByDeviceAddress(String deviceAddress);
}
