/*
 * Handles a meter report: it checks that the meter exists, then replays each parameter field of
 * the report through EventPublicProcess.imitateExecCmd, using the ID and TIME from the same text.
 * Profile fields carry a column count and consume that many following items, which are converted
 * by changeEvent and passed under the name ID + ".txt". When the report also holds any of three
 * specific keys, the whole content is additionally handed to Process0052Type1. That is the
 * opposite condition from the one Process0052Type2 uses.
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.utils.SpringUtil;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.dto.AmrDeviceCom;
import com.syviren.event.other.EventPublicProcess;
import com.syviren.event.service.IProcess0052;
import com.syviren.utils.AmiUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 电表主动上报的事件信息
 */
@Service
public class Process0052Type4 implements IProcess0052 {
    private static final Logger logger = LoggerFactory.getLogger(Process0052Type4.class);

    /**
     * 获取表的密码等信息
     */
    @Autowired
    AmrDeviceComMapper amrDeviceComMapper;

    @Autowired
    EventPublicProcess eventPublicProcess;

    /**
     * 服务名称
     */
    @Value("${spring.application.name}")
    private String source;

    /**
     * The meter is looked up by ID only; neither METERID nor dev is consulted here. A failed
     * lookup or parse is logged with the content and stops the message.
     */
    @Override
    public void execute(JSONObject content) {
        try {
            // 读取出事件信息
            String data = content.getString("data");
            Map<String, String> detail = AmiUtil.strToMap(data, "\\|", "=");

            // 判断表是否存在, 不存在不做处理，返回
            AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(detail.get("ID"));
            if (device == null) {
                return;
            }

            // 处理报文
            processData(content);

        } catch (Exception e) {
            logger.error("process event type4 fail." + content.toString(), e);
        }
    }

    /**
     * 处理报文
     */
    private void processData(JSONObject content) {
        String data = content.getString("data");
        // 读取出事件信息
        Map<String, String> detail = AmiUtil.strToMap(data, "\\|", "=");

        // 读取事件时间
        String time = detail.get("TIME");
        // 电表表号
        String addr = detail.get("ID");

        // 跳过第4个"|"之前的内容
        int index = 0;
        // The appended "|" terminates the last field, and skipping four separators drops the first
        // four parts, one fewer than Process0052Type3 skips. Example: "a|b|c|d|0123D002=5" leaves
        // "0123D002=5|" for the loop.
        data = data  + "|";
        index = StringUtils.ordinalIndexOf(data, "|", 4);
        String subData = data.substring(index + 1);

        // 继续处理字符串
        while (subData.contains("|")) {
            index = StringUtils.ordinalIndexOf(subData, "|", 1);
            // 取出当前的 字段=值
            String subData1 = StringUtils.substring(subData, 0, index);
            String[] aTemp = subData1.split("=");
            subData = subData.substring(index + 1);
            // Items whose key is not 8 characters long, or that have no value after "=", are
            // passed over without a command.
            if (aTemp[0].length() != 8 || aTemp.length <= 1) {
                continue;
            }

            // 数据内容为数据标识=数据列个数|数据列内容.
            if (AmiUtil.isProfileField(aTemp[0])) {
                // 此处是曲线数据
                // 查询出总数多少列
                int total = Integer.parseInt(aTemp[1]);
                // The value of a profile field gives the number of following pipe-separated
                // columns that belong to it, and they are removed from the remaining text; a count
                // of zero, or past the remaining columns, takes all of them.
                index = StringUtils.ordinalIndexOf(subData, "|", total);
                String temp = StringUtils.substring(subData, 0, index);
                subData = index < 0 ? "" : subData.substring(index + 1);

                String eventText = eventPublicProcess.changeEvent(temp);
                eventPublicProcess.imitateExecCmd(addr, aTemp[0], addr + ".txt", eventText, time);
            } else {
                eventPublicProcess.imitateExecCmd(addr, aTemp[0], aTemp[1], "", time);
            }
        }

        // Delegation runs after the loop, so Type1 starts only once every field has been passed to
        // imitateExecCmd.
        if (detail.containsKey("01257B02") || detail.containsKey("01100202") || detail.containsKey("01102602")) {
            Process0052Type1 process0052Type1 = SpringUtil.getBean(Process0052Type1.class);
            process0052Type1.execute(content);
        }
    }


}
