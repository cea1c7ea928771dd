/*
 * Sends $0052 reports of type 1 and type 2 carrying card (01257B02), module (01102602) and IMEI
 * (01100202) fields, then checks the database and the $0069 commands sent. An unknown meter is
 * recorded in am_device_unknow, with later reports merged into the same row, and no read is sent.
 * For a known meter the card, module and IMEI are written to am_device. When the ASSET_MANAGE
 * function is active, the card and module are also registered as assets and a repeated report adds
 * status history instead of new assets.
 */
package com.syviren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CardChangeTest extends ServiceTestBase {

    /**
     * The values are placed into the JSON text unescaped, so type and data must not contain quotes
     * or backslashes.
     */
    private void send0052(String type, String data) {
        send0052("{\"type\":\"" + type + "\",\"data\":\"" + data + "\"}");
    }

    private void assetManagement(int actived) {
        // REPLACE inserts the row or overwrites it, so each test sets the ASSET_MANAGE flag
        // whatever an earlier test left behind.
        jdbc.update("REPLACE INTO sys_function (code, actived) VALUES ('ASSET_MANAGE', ?)", actived);
    }

    private String deviceCards(String addr) {
        // CONCAT_WS skips NULLs: a device with only a card yields "C"+addr alone, and a device
        // with a card and an IMEI yields three parts, because the module takes the IMEI too.
        return jdbc.queryForObject("SELECT CONCAT_WS('|', card_no, meter_module, mac_imei) FROM am_device WHERE id = ?",
                String.class, addr);
    }

    private JSONObject installRead() {
        List<JSONObject> sent = sent("$0069");
        // Exactly one $0069 must have been sent; its field_json is the read command returned.
        assertEquals(1, sent.size());
        return sent.get(0).getJSONObject("field_json");
    }

    @Test
    void unknownMeterIsRecordedThenUpdated() {
        String addr = newAddr();

        send0052("1", "METERID=" + addr + "|01257B02=8986001|01102602=M77");
        // The second report carries only the IMEI. The expected row keeps the card 8986001 and
        // shows IMEI9 replacing M77 as the module.
        send0052("1", "METERID=" + addr + "|01100202=IMEI9");

        assertEquals("8986001|IMEI9|IMEI9", jdbc.queryForObject("SELECT CONCAT_WS('|', card_no, meter_module, module_imei)"
                + " FROM am_device_unknow WHERE device_addr = ?", String.class, addr));
        // A meter with no am_device row triggers no install read.
        assertEquals(List.of(), sent("$0069"));
    }

    @Test
    void knownMeterRecordsCardAndModuleAsAssets() {
        String addr = newAddr(), card = "C" + addr, module = "M" + addr;
        device(addr, "0", null, null);
        assetManagement(1);

        send0052("1", "METERID=" + addr + "|01257B02=" + card + "|01102602=" + module);

        JSONObject read = installRead();
        // A type-1 report answers with head inhe-ami-event/21 and cmd_type event21, while type 2
        // uses 22.
        assertEquals("inhe-ami-event/21", read.getString("head"));
        assertEquals("012A0102W", read.getString("field"));
        assertEquals("event21", read.getString("cmd_type"));
        assertEquals(card + "|" + module, deviceCards(addr));
        // The card is expected as asset type "2" and the module as "7", each linked through
        // asset_code with status "2".
        for (Object[] asset : new Object[][] {{card, "2"}, {module, "7"}}) {
            Map<String, Object> row = jdbc.queryForMap("SELECT a.asset_type, d.asset_code, a.code, d.status FROM am_asset a"
                    + " JOIN am_asset_dev d ON d.code = a.in_code WHERE a.in_code = ?", asset[0]);
            assertEquals(asset[1], row.get("asset_type"));
            assertEquals(row.get("code"), row.get("asset_code"));
            assertEquals("2", row.get("status"));
        }

        // The same report is sent again to check that no second asset is created.
        send0052("1", "METERID=" + addr + "|01257B02=" + card + "|01102602=" + module);

        // One history row each, sn 1 with status 2 kept at 2, and still a single am_asset row for
        // the card.
        assertEquals(List.of("1:2:2", "1:2:2"), jdbc.queryForList("SELECT CONCAT_WS(':', sn, status_old, status_new)"
                + " FROM am_asset_dev_status WHERE code IN (?, ?)", String.class, card, module));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM am_asset WHERE in_code = ?", Integer.class, card));
    }

    @Test
    void withAssetManagementOffOnlyTheDeviceIsWritten() {
        String addr = newAddr();
        device(addr, "0", null, null);
        assetManagement(0);

        send0052("1", "METERID=" + addr + "|01257B02=C" + addr + "|01100202=I" + addr);

        // The IMEI fills both meter_module and mac_imei, as with unknown meters.
        assertEquals("C" + addr + "|I" + addr + "|I" + addr, deviceCards(addr));
        // With the function inactive, no asset is registered.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM am_asset WHERE in_code = ?", Integer.class, "C" + addr));
    }

    @Test
    void installInfoReadsTheMeterOrFollowsCardRules() {
        String addr = newAddr();
        device(addr, "0", null, null);
        assetManagement(0);

        // An ID report with no card, module or IMEI field triggers an install read answered as
        // event22.
        send0052("2", "ID=" + addr + "|01010102=1");
        JSONObject read = installRead();
        assertEquals("inhe-ami-event/22", read.getString("head"));
        assertEquals("event22", read.getString("cmd_type"));

        // A METERID report carrying only a card updates the card, and the concatenation shows just
        // that card because the module and IMEI are still NULL.
        send0052("2", "METERID=" + addr + "|01257B02=C" + addr);
        assertEquals("C" + addr, deviceCards(addr));

        // A report keyed by ID that carries the IMEI updates both the module and the IMEI columns.
        send0052("2", "ID=" + addr + "|01100202=I" + addr);
        assertEquals("C" + addr + "|I" + addr + "|I" + addr, deviceCards(addr));
    }
}
