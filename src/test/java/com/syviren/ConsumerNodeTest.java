/*
 * Feeds raw messages into the consumer path and checks the effects. A $0061 message is only
 * logged, a type-5 $0052 message is forwarded unchanged to inhe-ami-aup, and a message with no
 * content or with an unregistered cmd stores no event and sends nothing.
 */
package com.syviren;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Captures standard output so the test can assert on the processor's log line.
 */
@ExtendWith(OutputCaptureExtension.class)
class ConsumerNodeTest extends ServiceTestBase {

    @Test
    void cmd0061IsLoggedAndAcknowledged(CapturedOutput output) {
        consume("{\"cmd\":\"$0061\",\"source\":\"t\",\"content\":[{\"cmd\":\"c1\"}]}");

        assertThat(output.getOut()).contains("event process 0061 success");
        // A $0061 message is acknowledged by logging alone; no $0061 goes back out.
        assertThat(sent("$0061")).isEmpty();
    }

    @Test
    void type5IsForwardedUnchangedToAup() {
        consume("{\"cmd\":\"$0052\",\"source\":\"t\",\"content\":{\"type\":\"5\",\"dev\":\"000000000101\",\"data\":\"A=1|B=2\"}}");

        List<JSONObject> sent = sent("$0052");
        assertEquals(1, sent.size());
        // Only the tag and the source change; dev, type and data pass through as received.
        assertEquals("inhe-ami-aup", sent.get(0).getString("tag"));
        assertEquals("inhe-ami-event", sent.get(0).getString("source"));
        JSONObject content = sent.get(0).getJSONObject("content");
        assertEquals("000000000101", content.getString("dev"));
        assertEquals("5", content.getString("type"));
        assertEquals("A=1|B=2", content.getString("data"));
    }

    @Test
    void messagesWithoutContentOrProcessorChangeNothing() {
        Integer events = jdbc.queryForObject("SELECT COUNT(*) FROM amr_event", Integer.class);

        // A $0052 message with no content must fail quietly.
        consume("{\"cmd\":\"$0052\",\"source\":\"t\"}");
        // No processor bean matches subscribeCmd7777, so the consumer drops this message.
        consume("{\"cmd\":\"$7777\",\"source\":\"t\",\"content\":{\"type\":\"5\",\"dev\":\"1\",\"data\":\"x\"}}");

        // Counting amr_event rows before and after shows that neither message stored an event.
        assertEquals(events, jdbc.queryForObject("SELECT COUNT(*) FROM amr_event", Integer.class));
        assertThat(sent("$0052")).isEmpty();
    }
}
