/*
 * Forwards a report unchanged: the dev, type and data fields go to SendCmdProxy.send0052 with a
 * fixed target name, and any failure is caught and logged with the full content.
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.event.service.IProcess0052;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 透传转发的事件信息
 */
@Service
public class Process0052Type5 implements IProcess0052 {

    private static final Logger logger = LoggerFactory.getLogger(Process0052Type5.class);

    @Autowired
    SendCmdProxy sendCmdProxy;

    @Override
    public void execute(JSONObject content) {
        try {
            String addr = content.getString("dev");
            String type = content.getString("type");
            String data = content.getString("data");
            // No device lookup or parsing happens first, so a missing field is passed on as null.
            sendCmdProxy.send0052("inhe-ami-aup", addr, type, data);
        } catch (Exception e) {
            logger.error("process event type5 fail." + content.toString(), e);
        }
    }

}
