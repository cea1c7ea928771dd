/*
 * Switches the cached event flow by reading "code" from the message's nested content and passing
 * it to the event cache. It always returns "0".
 */
package com.syviren.event.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.rocketmq.IMessageProcessorCmd;
import com.syviren.event.other.EventCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @描述: 事件流程切换
 * @包名: com.syviren.event.subscribe
 * @类名: SubscribeCmd9008
 **/
@Service
public class SubscribeCmd9008 implements IMessageProcessorCmd {
  private static final Logger logger = LoggerFactory.getLogger(SubscribeCmd9008.class);

  @Autowired
  EventCache eventCache;

  @Override
  public String process(JSONObject msgBody) {
    logger.info("event received 9008 success:" + msgBody.toString());

    // 解析消息体
    JSONObject content = msgBody.getJSONObject("content");
    // With no content, no change is made, yet success is still logged and "0" returned.
    if (content != null) {
      // getInteger yields null when code is absent, so the cache can receive null.
      eventCache.changeEventType(content.getInteger("code"));
    }

    logger.info("event process 9008 success:" + msgBody.toString());

    return "0";
  }
}
