/*
 * Covers how $0052 reports become amr_event rows. Meter and terminal alarms, type-3 and type-4
 * reports, stored profiles and the event-type rules are each exercised in turn. Each test inserts
 * fresh addresses and then checks the stored rows, the $0901 notices, the $0069 reads or writes,
 * the imitated $0061 results and the CMD_INFO entries in Redis. The event types are rewritten
 * before every test, and $9008 is needed before a changed type takes effect.
 */
package com.syviren;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

class EventStorageTest extends ServiceTestBase {

    /**
     * Used to check the CMD_INFO entries and their expiry time.
     */
    @Autowired
    StringRedisTemplate redis;

    /** Types 3 and 6 wait for handling, 6 closing open 3s; 4 is confirmed automatically; 5 and 7 are inactive. */
    @BeforeEach
    void eventTypes() {
        // Each row gives code, actived, process_type and ref_code; levels is fixed at '2', which
        // is why stored events are expected with priority 2.
        Object[][] types = {{3, "Y", "1", ""}, {4, "Y", "0", ""}, {5, "N", "1", ""}, {6, "Y", "1", "3"}, {7, "N", "1", ""}};
        for (Object[] type : types) {
            jdbc.update("REPLACE INTO sys_event_type (code, description, levels, actived, process_type, ref_code)"
                    + " VALUES (?, ?, '2', ?, ?, ?)", type[0], "event " + type[0], type[1], type[2], type[3]);
        }
    }

    /** Each stored event of the addresses as "address:type:disposeflag", oldest first. */
    private List<String> events(String... addrs) {
        // Builds one placeholder per address; three addresses give "?,?,?".
        String in = String.join(",", Collections.nCopies(addrs.length, "?"));
        return jdbc.queryForList("SELECT CONCAT(deviceaddr, ':', eventtype, ':', disposeflag) FROM amr_event WHERE deviceaddr IN ("
                + in + ") ORDER BY eventtime, eventtype", String.class, (Object[]) addrs);
    }

    @Test
    void meterAlarmsAreStoredAndType255ReadsTheEventProfile() {
        String meter = newAddr();
        device(meter, "0", null, null);

        // Alarm rows have the form address/time/-/type and are separated by \n inside the JSON
        // data. The 255 row is not stored but asks the meter for its event profile.
        send0052("{\"type\":\"0\",\"dev\":\"" + meter + "\",\"data\":\"" + meter + "/2026-12-01 10:00:00/-/3\\n"
                + meter + "/2026-12-01 10:00:00/-/255\"}");

        // Only the type-3 alarm becomes an event, still open because its process_type is "1".
        assertEquals(List.of(meter + ":3:N"), events(meter));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM amr_event WHERE deviceaddr = ?", meter);
        assertEquals(meter, row.get("devicecode"));
        assertEquals("N" + meter, row.get("devicenum"));
        // eventcontent is the type's description and priority comes from its levels.
        assertEquals("event 3", row.get("eventcontent"));
        assertEquals(2, row.get("priority"));
        // Each stored alarm sends one $0901 notice to inhe-ami-msg, carrying the device name and
        // the alarm time.
        List<JSONObject> sent = sent("$0901");
        assertEquals(1, sent.size());
        assertEquals("inhe-ami-msg", sent.get(0).getString("tag"));
        JSONObject data = sent.get(0).getJSONObject("content").getJSONObject("data");
        assertEquals("device " + meter, data.getString("dname"));
        assertEquals("2026-12-01 10:00:00", data.getString("time"));
        List<JSONObject> reads = sent("$0069");
        assertEquals(1, reads.size());
        assertEquals(meter, reads.get(0).getString("addr"));
        // The 255 row produces a read of profile field 07000102.
        assertEquals("07000102", reads.get(0).getJSONObject("field_json").getString("field"));
    }

    @Test
    void terminalAlarmsGoToTheTerminalItsPointsAndForwardedMeters() {
        String con = newAddr(), pointMeter = newAddr(), forwarded = newAddr();
        device(con, "1", con, null);
        device(pointMeter, "0", con, 2);
        device(forwarded, "0", con, null);
        // The terminal's file holds four lines. A line for the terminal itself becomes its own
        // event, "con,2" goes to the meter on point 2, and a meter under the terminal uses the
        // order address|time|type|value. The final type-6 line closes the terminal's open type 3.
        String text = con + "|x|3|2026-12-01 10:00:00\\n" + con + ",2|x|3|2026-12-01 10:01:00\\n"
                + forwarded + "|2026-12-01 10:02:00|3|x\\n" + con + "|x|6|2026-12-01 10:03:00";

        // The data names a file, and the file's text is sent under that name as a key of its own.
        send0052("{\"type\":\"0\",\"dev\":\"" + con + "\",\"data\":\"" + con + ".txt\",\"" + con + ".txt\":\"" + text + "\"}");

        // Only the terminal's type 3 is closed, because type 6 refers to type 3 and closes events
        // of its own device only.
        assertEquals(List.of(con + ":3:Y", pointMeter + ":3:N", forwarded + ":3:N", con + ":6:N"),
                events(con, pointMeter, forwarded));
        // The forwarded line's third part is expected in value1.
        assertEquals("3", jdbc.queryForObject("SELECT value1 FROM amr_event WHERE deviceaddr = ?", String.class, forwarded));
    }

    @Test
    void meterReportStoresEventsSyncsParametersAndImitatesInnerCommands() {
        String meter = newAddr();
        device(meter, "0", null, null);
        // EVENT=3 is stored with the report's TIME. EVENTSTRING "time/4/12.5/2" adds a type-4
        // event with value1 12.5 and value2 2. The field pairs after it are synced or imitated.
        String data = "T=1|TYPE=3|ID=" + meter + "|TIME=2026-12-01 10:00:00|EVENT=3|EVENTSTRING=2026-12-01 10:05:00/4/12.5/2"
                + "|03557A02=70000|0123D002=5|07000102=2|a=1|b=2";

        send0052("{\"type\":\"3\",\"dev\":\"" + meter + "\",\"data\":\"" + data + "\"}");

        // Type 4 is Y because its process_type "0" confirms it automatically.
        assertEquals(List.of(meter + ":3:N", meter + ":4:Y"), events(meter));
        assertEquals("12.5|2", jdbc.queryForObject("SELECT CONCAT(value1, '|', value2) FROM amr_event WHERE deviceaddr = ?"
                + " AND eventtype = 4", String.class, meter));
        List<JSONObject> sync = sent("$0069");
        assertEquals(1, sync.size());
        JSONObject cmd = sync.get(0).getJSONObject("field_json");
        assertEquals("0123D002W", cmd.getString("field"));
        assertEquals("event23", cmd.getString("cmd_type"));
        // The $0069 writes 0123D002 back to the meter with these exact params; only that field is
        // written.
        assertEquals(meter + "|123456|00000000000000000000000000000000|0", cmd.getString("params"));
        JSONObject plain = result0061(meter, "0123D002=5");
        // A plain field is imitated as a $0061 result with an empty file_content, and its command
        // is kept in Redis under CMD_INFO plus the command code.
        assertEquals("", plain.getString("file_content"));
        assertThat(redis.opsForValue().get("CMD_INFO" + plain.getString("cmd"))).contains("\"field\":\"0123D002\"");
        JSONObject profile = result0061(meter, "07000102=" + meter + ".txt");
        // The profile field becomes a file named after the meter, built from the report's
        // remaining pairs: a header line "a|b" and a value line "1|2".
        assertEquals("a|b\n1|2", profile.getString("file_content"));
        // The CMD_INFO entry must expire within 600 seconds.
        assertThat(redis.getExpire("CMD_INFO" + profile.getString("cmd"))).isBetween(1L, 600L);
    }

    @Test
    void anEntryWithoutTimeSkipsOnlyItself() {
        String meter = newAddr();
        device(meter, "0", null, null);

        // With no TIME, EVENT=3 cannot be stored, but EVENTSTRING carries its own time, so the
        // type-4 event is still stored.
        send0052("{\"type\":\"3\",\"dev\":\"" + meter + "\",\"data\":\"ID=" + meter + "|EVENT=3|EVENTSTRING=2026-12-01 10:05:00/4\"}");

        assertEquals(List.of(meter + ":4:Y"), events(meter));
    }

    @Test
    void type4ReportImitatesItsInnerFields() {
        String meter = newAddr();
        device(meter, "0", null, null);

        // A type-4 report with no dev field is identified by its ID pair.
        send0052("{\"type\":\"4\",\"data\":\"T=1|ID=" + meter + "|TIME=2026-12-01 10:00:00|TYPE=4|01010102=9\"}");

        JSONObject result = result0061(meter, "01010102=9");
        assertEquals("inhe-ami-center/1", result.getString("head"));
        assertThat(redis.hasKey("CMD_INFO" + result.getString("cmd"))).isTrue();
        // The report's single field yields exactly one $0061 result.
        assertEquals(1, sent("$0061").size());
    }

    /** The one $0061 result sent for the meter with the data. */
    private JSONObject result0061(String meter, String data) {
        // Looks only at the first element of each message's content array and keeps those whose
        // dev and data match.
        List<JSONObject> results = sent("$0061").stream().map(m -> m.getJSONArray("content").getJSONObject(0))
                .filter(r -> meter.equals(r.getString("dev")) && data.equals(r.getString("data"))).toList();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    void storedProfilesOfMetersAndTerminalsBecomeEvents() {
        String meter = newAddr(), con = newAddr(), pointMeter = newAddr();
        device(meter, "0", null, null);
        device(con, "1", con, null);
        device(pointMeter, "0", con, 3);
        // A meter profile is a header line followed by rows separated by \r\n; this row is
        // expected to store event type 3 with value1 1.5 and value2 2.
        String meterProfile = "time|01230502|0123AB02|0123AC02|note\\r\\n2026-12-01 10:00:00|3|1.5|2|x";

        send0052("{\"type\":\"99\",\"dev\":\"" + meter + "\",\"data\":\"" + meterProfile + "\"}");
        // For a terminal's profile, the point column picks the meter: point 3 maps to pointMeter,
        // and the terminal gets no event of its own.
        send0052("{\"type\":\"99\",\"dev\":\"" + con + "\",\"field\":\"07000102\",\"data\":\"p.txt\",\"p.txt\":"
                + "\"point|a|b|c|d|time|type\\n3|a|b|c|d|2026-12-01 10:00:00|3\"}");

        assertEquals("1.5|2", jdbc.queryForObject("SELECT CONCAT(value1, '|', value2) FROM amr_event WHERE deviceaddr = ?"
                + " AND eventtype = 3", String.class, meter));
        // Only the point meter's event appears for the terminal and its meter together.
        assertEquals(List.of(pointMeter + ":3:N"), events(con, pointMeter));
    }

    @Test
    void eventRulesSkipCloseAndConfirm() {
        String meter = newAddr();
        device(meter, "0", null, null);
        // An open type-3 event already exists before the report arrives.
        jdbc.update("INSERT INTO amr_event (id, eventtime, eventtype, deviceaddr, disposeflag) VALUES (?, '2026-12-01 10:00:00', 3, ?, 'N')",
                "old" + meter, meter);
        // Of the five rows, the 09:30 type 3, the unparseable 10:30:EE time and inactive type 5
        // are not stored. Type 4 is confirmed automatically and type 6 closes the open type 3.
        String rows = String.join("\\n", meter + "/2026-12-01 09:30:00/-/3", meter + "/2026-12-01 10:30:EE/-/3",
                meter + "/2026-12-01 10:30:00/-/5", meter + "/2026-12-01 10:30:00/-/4", meter + "/2026-12-01 11:00:00/-/6");

        send0052("{\"type\":\"0\",\"dev\":\"" + meter + "\",\"data\":\"" + rows + "\"}");

        assertEquals(List.of(meter + ":3:Y", meter + ":4:Y", meter + ":6:N"), events(meter));
        String newId = jdbc.queryForObject("SELECT id FROM amr_event WHERE deviceaddr = ? AND eventtype = 6", String.class, meter);
        // The closed event's opcontent names the id of the type-6 event that closed it.
        assertEquals("Auto Process: " + newId, jdbc.queryForObject("SELECT opcontent FROM amr_event WHERE id = ?", String.class, "old" + meter));
        assertEquals("CEN", jdbc.queryForObject("SELECT processstationcode FROM amr_event WHERE deviceaddr = ? AND eventtype = 4",
                String.class, meter));
        // Two notices are sent, as many as the new events stored.
        assertEquals(2, sent("$0901").size());
    }

    @Test
    void cmd9008ReloadsTheEventType() {
        String meter = newAddr();
        device(meter, "0", null, null);
        // Type 7 is still inactive here, so this alarm is not stored.
        send0052("{\"type\":\"0\",\"dev\":\"" + meter + "\",\"data\":\"" + meter + "/2026-12-01 10:00:00/-/7\"}");
        jdbc.update("UPDATE sys_event_type SET actived = 'Y' WHERE code = 7");
        // The database now marks type 7 active, but the service keeps using the type as it loaded
        // it, so this alarm is not stored either.
        send0052("{\"type\":\"0\",\"dev\":\"" + meter + "\",\"data\":\"" + meter + "/2026-12-01 10:01:00/-/7\"}");
        assertEquals(List.of(), events(meter));

        // $9008 with code 7 reloads that event type, after which a type-7 alarm is stored.
        consume("{\"cmd\":\"$9008\",\"source\":\"t\",\"content\":{\"code\":7}}");
        send0052("{\"type\":\"0\",\"dev\":\"" + meter + "\",\"data\":\"" + meter + "/2026-12-01 10:02:00/-/7\"}");

        assertEquals(List.of(meter + ":7:N"), events(meter));
    }
}
