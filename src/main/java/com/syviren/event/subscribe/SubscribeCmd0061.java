/*
 * Acknowledges 0061 messages without acting on them: it logs the message once as received and once
 * as processed, then returns "0", and never reads the content.
 */
package com.syviren.event.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.rocketmq.IMessageProcessorCmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @包名: com.syviren.event.subscribe
 * @类名: SubscribeCmd0061
 **/
@Service
public class SubscribeCmd0061 implements IMessageProcessorCmd {
    private static final Logger logger = LoggerFactory.getLogger(SubscribeCmd0061.class);

    @Override
    public String process(JSONObject msgBody) {
        logger.info("event received 0061 success:" + msgBody.toString());
        logger.info("event process 0061 success:" + msgBody.toString());
        return "0";
    }
}
