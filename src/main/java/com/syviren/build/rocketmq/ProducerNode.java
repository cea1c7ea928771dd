/*
 * Holds one RocketMQ producer whose group is the application name. The producer is started on the
 * configured name server after injection and shut down when the bean is destroyed. send hands each
 * message straight to it and blocks until the broker answers.
 */
package com.syviren.build.rocketmq;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.common.message.Message;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The service's RocketMQ producer, started on the configured name server.
 */
@Component
public class ProducerNode {

    @Value("${spring.application.name}")
    private String name;

    @Value("${rocketmq.namesrv}")
    private String namesrv;

    private DefaultMQProducer producer;

    @PostConstruct
    public void start() throws MQClientException {
        // Until this runs, producer is null and send throws.
        producer = new DefaultMQProducer(name);
        producer.setNamesrvAddr(namesrv);
        producer.start();
    }

    public SendResult send(Message msg) throws Exception {
        // This is a synchronous send: the SendResult reports the broker's outcome, and a failure
        // is raised as an exception.
        return producer.send(msg);
    }

    @PreDestroy
    public void shutdown() {
        producer.shutdown();
    }
}
