/*
 * Turns a reported event into a command for the terminal. If the report carries any of three
 * specific field keys, the whole message goes to Process0052Type1 instead. The data text is read
 * into a key/value map with AmiUtil.strToMap. The command JSON gets a fresh code from CodeUtil and
 * a head made of the service name plus "/22".
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.utils.SpringUtil;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.event.service.IProcess0052;
import com.syviren.utils.AmiUtil;
import com.syviren.utils.CodeUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 安装事件信息处理
 */
@Service
public class Process0052Type2 implements IProcess0052 {

    @Autowired
    SendCmdProxy sendCmdProxy;

    @Value("${spring.application.name}")
    private String source;

    @Override
    public void execute(JSONObject content) {
        String data = content.getString("data");
        // 读取出事件信息
        Map<String, String> detail = AmiUtil.strToMap(data, "\\|", "=");

        // 组装发送给终端的命令
        JSONObject cmdJson = new JSONObject();
        cmdJson.put("code", CodeUtil.getCmdCode());
        cmdJson.put("head", source + "/22");
        cmdJson.put("field", "012A0102W");
        cmdJson.put("cmd_type", "event22");
        cmdJson.put("ref_code", "");
        cmdJson.put("params", "E_instal");
        cmdJson.put("cycle", 0);
        cmdJson.put("times", 0);

        // The address comes from METERID and falls back to ID only when METERID is blank, so a
        // report carrying both is sent to the METERID address.
        String addr = detail.get("METERID");
        if(StringUtils.isBlank(addr)) {
            addr = detail.get("ID");
        }

        // 不含以下字段时发送命令
        if (!detail.containsKey("01257B02") &&
            !detail.containsKey("01100202") &&
            !detail.containsKey("01102602")) {
            sendCmdProxy.send0069(addr, cmdJson);
        } else {
            // 否则按照Type1规则处理
            Process0052Type1 process0052Type1 = SpringUtil.getBean(Process0052Type1.class);
            // Type1 receives the original content object, not the map parsed here, and the command
            // built above is not sent on this path.
            process0052Type1.execute(content);
        }

    }

}
