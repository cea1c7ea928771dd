/*
 * Checks that a trigger row written by newTrigger starts out waiting and that updateTrigger marks
 * it finished and successful with an end time, calling the subscriber bean directly and reading
 * sys_trigger through the inherited JdbcTemplate.
 */
package com.syviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syviren.event.subscribe.SubscribeCmd0052;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class TriggerTest extends ServiceTestBase {

    @Autowired
    SubscribeCmd0052 subscribeCmd0052;

    @Test
    void triggerIsRecordedThenFinished() {
        // The dev value is expected back unchanged in the row's device_num column.
        JSONObject content = JSON.parseObject("{\"type\":\"99\",\"dev\":\"000000000101\",\"data\":\"x\"}");

        String code = subscribeCmd0052.newTrigger(content);

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM sys_trigger WHERE code = ?", code);
        assertEquals(903, ((Number) row.get("trigtype")).intValue());
        assertEquals(2, ((Number) row.get("op_status")).intValue());
        assertEquals("W", row.get("op_result"));
        assertEquals("C", row.get("data_level"));
        assertEquals("000000000101", row.get("device_num"));
        // ref_info holds the content as JSON text, so it is parsed before comparing, which ignores
        // key order and spacing.
        assertEquals(content, JSON.parseObject((String) row.get("ref_info")));
        assertNull(row.get("op_end_time"));

        // The returned count is expected to be one, the row keyed by this code.
        assertEquals(1, subscribeCmd0052.updateTrigger(code));

        // The row is read again because the earlier map is a snapshot that does not follow the
        // update.
        row = jdbc.queryForMap("SELECT * FROM sys_trigger WHERE code = ?", code);
        assertEquals("F", row.get("data_level"));
        assertEquals(3, ((Number) row.get("op_status")).intValue());
        assertEquals("S", row.get("op_result"));
        assertNotNull(row.get("op_end_time"));
    }
}
