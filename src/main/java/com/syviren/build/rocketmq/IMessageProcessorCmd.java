package com.syviren.build.rocketmq;

import com.alibaba.fastjson.JSONObject;

/**
 * Processor of one command; the consumer finds it by its bean name, subscribeCmd + the cmd's digits.
 */
public interface IMessageProcessorCmd {

    /**
     * ConsumerNode ignores the returned string and logs any exception thrown here.
     */
    String process(JSONObject msgBody);
}
