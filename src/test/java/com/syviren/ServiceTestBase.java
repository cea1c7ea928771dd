package com.syviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mockingDetails;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syviren.build.rocketmq.ConsumerNode;
import com.syviren.build.rocketmq.ProducerNode;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.message.MessageExt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

/**
 * The service as the README starts it, against the servers that .ci/services starts; messages enter
 * through the consumer, and what the producer sends is recorded while it is sent for real.
 */
@SpringBootTest
@ActiveProfiles("local")
public abstract class ServiceTestBase {

    @Autowired
    protected ConsumerNode consumerNode;

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * Being a spy, the producer still really sends; Mockito only records the calls, and the spy is
     * reset after each test, so sent() sees only the current test's sends.
     */
    @MockitoSpyBean
    protected ProducerNode producerNode;

    /** Hands one message body to the consumer and checks that it is acknowledged. */
    protected void consume(String body) {
        MessageExt msg = new MessageExt();
        msg.setTopic("ws_node");
        msg.setTags("inhe-ami-event");
        msg.setBody(body.getBytes(StandardCharsets.UTF_8));
        // The context is passed as null, so consumeMessage must not need it; any status other than
        // CONSUME_SUCCESS fails the test.
        assertEquals(ConsumeConcurrentlyStatus.CONSUME_SUCCESS, consumerNode.consumeMessage(List.of(msg), null));
    }

    /** Hands one $0052 message with the content to the consumer. */
    protected void send0052(String content) {
        // The content is pasted in unescaped, so it must already be JSON text, such as an object.
        consume("{\"cmd\":\"$0052\",\"source\":\"t\",\"content\":" + content + "}");
    }

    /** The messages sent since the test began, tagged with their target, of one cmd. */
    protected List<JSONObject> sent(String cmd) {
        // Every overload named send counts, and each one's first argument must be the Message; a
        // "tag" key in the body is overwritten by the message tags.
        return mockingDetails(producerNode).getInvocations().stream()
                .filter(i -> i.getMethod().getName().equals("send"))
                .map(i -> (Message) i.getArgument(0))
                .map(m -> JSON.parseObject(new String(m.getBody(), StandardCharsets.UTF_8)).fluentPut("tag", m.getTags()))
                .filter(m -> cmd.equals(m.getString("cmd")))
                .collect(Collectors.toList());
    }

    /** Records a device in am_device; its id is its address. */
    protected void device(String addr, String type, String conCode, Integer point) {
        jdbc.update("INSERT INTO am_device (id, device_address, device_num, type, con_code, point_num, device_desc, device_pwd)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, '123456')", addr, addr, "N" + addr, type, conCode, point, "device " + addr);
    }

    /** A random twelve-digit address, so that tests and runs do not share rows. */
    protected static String newAddr() {
        // The bound is exclusive, so values run from 0 to 999999999999; 42 pads to "000000000042".
        return String.format("%012d", ThreadLocalRandom.current().nextLong(1_000_000_000_000L));
    }
}
