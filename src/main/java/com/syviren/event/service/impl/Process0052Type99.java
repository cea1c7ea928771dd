/*
 * Turns stored event tables collected from devices into event objects and passes them to
 * EventPublicProcess.processEvent. The device is looked up by dev, and its type picks the parser:
 * "0" uses analysisMeterProfile, and "1" uses analysisConProfile but only when the message has a
 * non-empty field. The table text is either data itself or, when data ends in ".txt", the content
 * field named by that value.
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.dto.AmrDeviceCom;
import com.syviren.event.other.EventPublicProcess;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.event.service.IProcess0052;
import com.syviren.utils.AmiUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据采集的存储的事件信息
 */
@Service
public class Process0052Type99 implements IProcess0052 {

    private static final Logger logger = LoggerFactory.getLogger(Process0052Type99.class);

    /**
     * 获取表的密码等信息
     */
    @Autowired
    AmrDeviceComMapper amrDeviceComMapper;

    @Autowired
    EventPublicProcess eventPublicProcess;

    @Autowired
    SendCmdProxy sendCmdProxy;

    @Override
    public void execute(JSONObject content) {
        try {
            String addr = content.getString("dev");
            // 判断表是否存在, 不存在不做处理，返回
            AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(addr);
            if (device == null) {
                return;
            }

            String field = content.getString("field");
            // A missing field becomes empty, which keeps type "1" devices from being parsed at
            // all.
            field = (field == null ? "" : field);

            // 事件列表
            JSONArray eventList = null;

            // 事件内容
            String data = content.getString("data");
            String evText = "";
            // 以.txt结尾时, 事件内容存放在以文件名为键的字段中
            if (data.endsWith(".txt")) {
                // The file name doubles as a key: for data "M1.txt", the table is read from
                // content.getString("M1.txt"). A missing key gives null, and the later split then
                // throws into the catch below.
                evText = content.getString(data);
            } else {
                evText = data;
            }

            if ("0".equals(device.getType())) {
                eventList = analysisMeterProfile(device, evText);
            } else if ("1".equals(device.getType()) && !"".equals(field)) {
                eventList = analysisConProfile(device, evText);
            }

            // Devices of any other type leave eventList null, so nothing is processed.
            if (eventList != null) {
                eventPublicProcess.processEvent(eventList);
            }
        } catch (Exception e) {
            logger.error("process event type99 fail." + content.toString(), e);
        }
    }

    private JSONArray analysisMeterProfile(AmrDeviceCom device, String eventContent) {

        JSONArray eventList = new JSONArray();

        // Rows are split on "\r\n", and row 0 is a header of column codes. A table holding only
        // the header yields an empty list.
        String[] rows = eventContent.split("\r\n");
        if (rows == null || rows.length <= 1) {
            return eventList;
        }

        String[] titles = rows[0].split("\\|");

        // The type is taken from the 01230502 column, or from the last column when the header
        // does not name it.
        int index = titles.length - 1;
        // The value and times positions stay 0 when their columns are absent, and 0 means "no such
        // column" because column 0 holds the time. Example: header "X|0123AB02|01230502" takes
        // type from column 2 and value from column 1, with no times key.
        int avDex = 0;
        int aTimesDex = 0;
        for (int j = 0; j < titles.length; j++) {
            if (titles[j].equals("01230502")) {
                index = j;
            }
            if (titles[j].equals("0123AB02")) {
                avDex = j;
            }
            if (titles[j].equals("0123AC02")) {
                aTimesDex = j;
            }
        }

        for (int i = 1; i < rows.length; i++) {
            // A row too short for the chosen columns throws inside this try and is logged and
            // skipped, leaving the other rows in the list.
            try {
                String[] cols = rows[i].split("\\|");
                JSONObject event = new JSONObject();
                event.put("addr", device.getDeviceAddress());
                event.put("time", cols[0]);
                String type = cols[index];
                if (type == null || "".equals(type)) {
                    type = "9999";
                }
                event.put("type", type);
                if (avDex > 0) {
                    event.put("value", cols[avDex]);
                }
                if (aTimesDex > 0) {
                    event.put("times", cols[aTimesDex]);
                }
                eventList.add(event);
            } catch (Exception e) {
                logger.error("error" + e.toString());
            }

        }

        return eventList;
    }

    private JSONArray analysisConProfile(AmrDeviceCom device, String eventContent) {

        JSONArray eventList = new JSONArray();

        // Rows here are split on "\n" only, unlike the "\r\n" used for meter tables, and row 0 is
        // again skipped as the header.
        String[] rows = eventContent.split("\n");
        if (rows == null || rows.length <= 1) {
            return eventList;
        }

        Map<String, String> points = device.getPoints();
        for (int i = 1; i < rows.length; i++) {
            try {
                String[] cols = rows[i].split("\\|");

                // 电表表地址
                String addr = device.getDeviceAddress();

                JSONObject event = new JSONObject();
                // When column 0 is an integer n, the meter address is the second ";" part of
                // points entry "p"+n, and the time is column 5; unknown points are skipped.
                // Example: row "3|a|b|c|d|t|E" with p3 = "x;M7" gives addr M7, time t and type E.
                // Otherwise column 0 is the time and the device's own address is used.
                if (AmiUtil.isInteger(cols[0])) {
                    // 首列是测量点号时，从测量点信息中取出电表地址
                    addr = points.get("p" + cols[0]);
                    if (addr == null || "".equals(addr)) {
                        continue;
                    }
                    addr = addr.split(";")[1];
                    event.put("time", cols[5]);
                } else {
                    event.put("time", cols[0]);
                }
                event.put("addr", addr);

                // The type always comes from the last column, with empty mapped to 9999, and value
                // is always empty in this parser.
                String type = cols[cols.length - 1];
                if (type == null || "".equals(type)) {
                    type = "9999";
                }
                event.put("type", type);
                event.put("value", "");
                eventList.add(event);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return eventList;
    }


}
