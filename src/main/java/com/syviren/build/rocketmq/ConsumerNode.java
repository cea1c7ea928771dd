/*
 * Connects a RocketMQ push consumer to topic ws_node and receives only messages whose tag equals
 * spring.application.name. Each message body is parsed as JSON and passed to the
 * IMessageProcessorCmd bean chosen by its cmd field. start runs after injection and shutdown runs
 * before the bean is destroyed, so consumer is set only between those two calls. Every batch is
 * acknowledged as consumed, so a message that fails or has no processor is logged and is not
 * retried.
 */
package com.syviren.build.rocketmq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.common.message.MessageExt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Takes the messages on topic ws_node tagged with this service's name and hands each body to the
 * IMessageProcessorCmd bean named subscribeCmd + the cmd's digits ($0052 to subscribeCmd0052).
 */
@Component
public class ConsumerNode implements MessageListenerConcurrently {
    private static final Logger logger = LoggerFactory.getLogger(ConsumerNode.class);

    @Value("${spring.application.name}")
    private String name;

    @Value("${rocketmq.namesrv}")
    private String namesrv;

    /**
     * Spring fills this map with every IMessageProcessorCmd bean, keyed by bean name, and the cmd
     * lookup below matches against those keys.
     */
    @Autowired
    Map<String, IMessageProcessorCmd> processors;

    private DefaultMQPushConsumer consumer;

    @PostConstruct
    public void start() throws MQClientException {
        // The consumer group is the application name, so running instances of this service share
        // the subscription.
        consumer = new DefaultMQPushConsumer(name);
        consumer.setNamesrvAddr(namesrv);
        // The subscription expression is this service's name, so the broker delivers only ws_node
        // messages tagged with it.
        consumer.subscribe("ws_node", name);
        consumer.registerMessageListener(this);
        consumer.start();
    }

    @Override
    public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context) {
        for (MessageExt msg : msgs) {
            String body = new String(msg.getBody(), StandardCharsets.UTF_8);
            try {
                JSONObject msgBody = JSON.parseObject(body);
                // Every non-digit is stripped from cmd, so "$0052" looks up subscribeCmd0052. A
                // body with no cmd gives null here, and the replaceAll call then throws into the
                // catch below, as does a body that is not JSON.
                IMessageProcessorCmd processor = processors.get("subscribeCmd" + msgBody.getString("cmd").replaceAll("\\D", ""));
                if (processor == null) {
                    logger.info("unknown cmd, message dropped:" + body);
                } else {
                    processor.process(msgBody);
                }
            } catch (Exception e) {
                logger.error("message process failed:" + body, e);
            }
        }
        // This status is returned whatever happened to each message, so RocketMQ never redelivers
        // a failed one.
        return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
    }

    @PreDestroy
    public void shutdown() {
        consumer.shutdown();
    }
}
