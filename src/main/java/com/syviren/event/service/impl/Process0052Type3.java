/*
 * Collects the events a meter reports in up to three layouts (EVENT, EVENTFILE and EVENTSTRING)
 * into one JSON array and passes it to EventPublicProcess.processEvent once the meter is found.
 * Before parsing, processMsg rewrites EVENT so that events also listed in EVENTSTRING are not
 * counted twice. The EVENT and EVENTSTRING parsers also check one parameter value and may send
 * parameter sync commands through sendCmd. They share the isSyncHandled flag, so at most one sync
 * pass runs per message. The EVENTSTRING parser also replays the remaining fields through
 * imitateExecCmd.
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.dto.AmrDeviceCom;
import com.syviren.event.other.EventPublicProcess;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.event.service.IProcess0052;
import com.syviren.utils.AmiUtil;
import com.syviren.utils.CodeUtil;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 电表主动上报的事件信息
 */
@Service
public class Process0052Type3 implements IProcess0052 {

    private static final Logger logger = LoggerFactory.getLogger(Process0052Type3.class);

    /**
     * 用于获取表的密码等信息
     */
    @Autowired
    AmrDeviceComMapper amrDeviceComMapper;

    @Autowired
    EventPublicProcess eventPublicProcess;

    @Autowired
    SendCmdProxy sendCmdProxy;

    /**
     * 服务名称，用于命令的head
     */
    @Value("${spring.application.name}")
    private String source;

    /**
     * 是否已处理参数同步命令
     */
    private boolean isSyncHandled;

    /**
     * The address comes from dev first, then METERID, then ID inside data, and nothing happens
     * when the device lookup returns null. Any exception is caught here and logged with the whole
     * content, so one bad message never reaches processEvent.
     */
    @Override
    public void execute(JSONObject content) {
        try {
            // 获取原数据的地址
            String addr = content.getString("dev");
            if (StringUtils.isBlank(addr)) {
                String data = content.getString("data");
                // 读取出事件信息
                Map<String, String> detail = AmiUtil.strToMap(data, "\\|", "=");
                addr = detail.get("METERID");
                if(StringUtils.isBlank(addr)) {
                    addr = detail.get("ID");
                }
            }

            // 判断表是否存在, 不存在不做处理，返回
            AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(addr);
            if (device == null) {
                return;
            }

            String data = content.getString("data");
            // 事件list
            JSONArray eventList = null;
            // 标记EVENT中与EVENTSTRING重复的事件
            data= processMsg(data);
            // 是否已处理参数同步命令
            isSyncHandled = false;

            // isSyncHandled was cleared just above because the flag lives on the service instance,
            // and a value left from the previous message would otherwise stop sync here. Parsers
            // run in the order EVENT, EVENTFILE, EVENTSTRING, each appending to the array returned
            // before it. This order matters because EVENTSTRING only syncs when EVENT has not
            // already done so.
            if (data.contains("EVENT=")) {
                eventList = analysisFormat1(eventList, data);
            }
            if (data.contains("EVENTFILE=")) {
                // EVENTFILE rows are read from the separate file_content field, not from data.
                eventList = analysisFormat2(eventList, content.getString("file_content"));
            }
            if (data.contains("EVENTSTRING=")) {
                eventList = analysisFormat3(eventList, data);
            }

            // 统一处理事件
            if (eventList != null && !eventList.toString().equals("[]")) {
                // The comparison with "[]" above skips this call when every parser produced no
                // events.
                eventPublicProcess.processEvent(eventList);
            }
        } catch (Exception e) {
            logger.error("process event type3 fail." + content.toString(), e);
        }
    }

    /**
     * 同时含EVENT和EVENTSTRING时，把EVENT中已在EVENTSTRING出现的事件替换为same
     * @param data 原数据
     * @return 处理后的数据
     */
    public  String processMsg(String data) {
        String res = data;
        // Rewriting happens only when EVENT and EVENTSTRING are both present and EVENTFILE is
        // absent; otherwise data is returned unchanged. Example: EVENT=A,B,C with
        // EVENTSTRING=t1/B;t2/D turns EVENT into A,same,C. analysisFormat1 then skips "same", and
        // EVENTSTRING still yields B and D.
        if (res.contains("EVENT=") && !res.contains("EVENTFILE=") && res.contains("EVENTSTRING=")) {
            String[] aList = data.split("\\|");
            String event = "";
            String eventStr = "";
            for (int i = 0; i <= aList.length - 1; i++) {
                String[] bList = aList[i].split("=");
                if (bList.length >= 2) {
                    if (bList[0].equals("EVENT")) {
                        event = bList[1];
                    }
                    if (bList[0].equals("EVENTSTRING")) {
                        eventStr = bList[1];
                    }

                }
            }
            if (!event.equals("") && !eventStr.equals("")) {
                String[] el = event.split(",");
                String[] esl = eventStr.split(";");

                for (int i = 0; i <= esl.length - 1; i++) {
                    // Each EVENTSTRING item is split on "/" and its second part is compared with
                    // the EVENT codes. The break means each item marks at most one code, so a type
                    // listed twice in EVENT keeps one copy unless a second item names it too.
                    String[] bList = esl[i].split("\\/");
                    for (int j = 0; j <= el.length - 1; j++) {
                        if (bList.length >= 2) {
                            if (el[j].equals(bList[1])) {
                                el[j] = "same";
                                break;
                            }
                        }
                    }
                }
                // Rejoining drops empty codes, so EVENT=A,,B comes back as A,B and analysisFormat1
                // makes no 9999 event for the gap.
                event = "";
                for (int j = 0; j <= el.length - 1; j++) {
                    if (!el[j].equals("")) {
                        if (event.equals("")) {
                            event = el[j];
                        } else {
                            event = event + "," + el[j];
                        }
                    }
                }
            }
            // Every part, including the first, is prefixed with "|", so the rebuilt string starts
            // with one. Parts other than EVENT are copied verbatim in their original order.
            res = "";
            for (int i = 0; i <= aList.length - 1; i++) {
                String[] bList = aList[i].split("=");
                if (bList[0].equals("EVENT")) {
                    res = res + "|" + "EVENT=" + event;
                } else {
                    res = res + "|" + aList[i];
                }
            }
        }

        return res;
    }

    /**
     * 处理EVENT字段中的事件
     * @param eventList 事件list
     * @param data 事件内容
     * @return 事件list
     */
    private JSONArray analysisFormat1(JSONArray eventList, String data) {
        // The array is created only when no earlier parser made one, so events from several
        // layouts collect in one list.
        if (eventList == null) {
            eventList = new JSONArray();
        }

        // 读取出事件信息
        Map<String, String> detail = AmiUtil.strToMap(data, "\\|", "=");
        String addr = detail.get("METERID");
        if(addr == null || addr.equals("")){
            addr = detail.get("ID");
        }
        String time = detail.get("TIME");

        // Each comma-separated EVENT code becomes one event carrying the message's address, its
        // TIME and an empty value. "same" markers from processMsg are skipped, and empty codes
        // become 9999.
        String[] es = detail.get("EVENT").split(",");
        for (String e : es) {

            if (e.equals("same")) {
                continue;
            }

            if (e.equals("")) {
                e = "9999";
            }
            JSONObject event = new JSONObject();
            event.put("addr", addr);
            event.put("time", time);
            event.put("type", e);
            event.put("value", "");
            eventList.add(event);
        }

        // 去掉非参数字段
        detail.remove("T");
        detail.remove("TYPE");
        detail.remove("ID");
        detail.remove("METERID");
        detail.remove("TIME");
        detail.remove("EVENT");

        // Sync depends on the 03557A02 value. An absent or empty value sends sync, a number from 0
        // to 65534 inclusive sends nothing, and anything else, for example -1 or 70000, sends
        // sync. Both paths set isSyncHandled, so analysisFormat3 does not repeat the check.
        String cvalue = detail.get("03557A02");
        if (cvalue == null || cvalue.equals("")) {
            isSyncHandled = true;
            // 发送参数同步命令
            String[] confirmFields = {"0123D002", "0123D102", "0123D202", "0123D302", "T123D002", "T123D102", "T123D202", "T123D302"};
            // One command is sent per field that is in the confirm list and whose trimmed value is
            // not "0"; all other fields are ignored.
            for (String field : detail.keySet()) {
                if (Arrays.asList(confirmFields).contains(field) && !"0".equals(detail.get(field).trim())) {
                    sendCmd(addr, field, detail.get(field));
                }
            }

            return eventList;
        }
        isSyncHandled = true;
        // Double.valueOf throws on non-numeric text. That aborts the message through execute's
        // catch, so events already collected are never processed.
        if (Double.compare(Double.valueOf(cvalue), 0) >= 0 && Double.compare(Double.valueOf(cvalue), 65534) <= 0) {
            // 取值在范围内不处理
            return eventList;
        }
        // 发送参数同步命令

        String[] confirmFields = {"0123D002", "0123D102", "0123D202", "0123D302", "T123D002", "T123D102", "T123D202", "T123D302"};
        for (String field : detail.keySet()) {
            if (Arrays.asList(confirmFields).contains(field) && !"0".equals(detail.get(field).trim())) {
                sendCmd(addr, field, detail.get(field));
            }
        }

        return eventList;
    }

    /**
     * 查询表信息并下发参数同步命令
     * @param targetAddress 表地址
     * @param field 字段
     * @param value 字段值
     */
    private void sendCmd(String targetAddress, String field, String value) {
        // 组装发送给表的命令
        JSONObject cmdJson = new JSONObject();
        // The command targets the field name with "W" appended, under a head of the service name
        // plus "/23". The meter is looked up again so that params can carry its password and
        // measure code.
        cmdJson.put("code", CodeUtil.getCmdCode());
        cmdJson.put("head", source + "/23");
        cmdJson.put("field", field + "W");
        cmdJson.put("cmd_type", "event23");
        cmdJson.put("ref_code", "");
        cmdJson.put("cycle", 0);
        cmdJson.put("times", 0);
        cmdJson.put("operator", "event23");

        // 查询出表密码，各项参数
        AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(targetAddress);
        if (device != null) {
            // A blank measure code falls back to "0" and a null password to "", so params always
            // has four "|"-separated parts: address, password, a fixed zero block and the code.
            String mCode = (device.getMeserueCode() != null && !device.getMeserueCode().equals("")) ? device.getMeserueCode() : "0";
            String pwd = device.getDevicePwd()==null? "":device.getDevicePwd();
            String params =   targetAddress + "|" + pwd + "|00000000000000000000000000000000|" + mCode;
            cmdJson.put("params", params);
            // 发送下发命令
            sendCmdProxy.send0069(targetAddress, cmdJson);
        } else {
            logger.info("warring - meter not found : " + targetAddress);
        }
    }


    /**
     * 处理事件文件内容
     * @param eventList 事件list
     * @param data 事件内容
     * @return 转成事件对象
     */
    private JSONArray analysisFormat2(JSONArray eventList, String data) {
        // Each newline-separated row needs at least four "|"-separated columns: column 0 is the
        // address, 1 the time and 3 the type, while column 2 is not used. For example, "A|T|x|E"
        // gives addr A, time T and type E; shorter rows are skipped.
        if (eventList == null) {
            eventList = new JSONArray();
        }

        // 每行格式：地址|时间|...|事件类型
        String[] rows = data.split("\n");
        for (String row : rows) {
            String[] e = row.split("\\|");
            if (e.length < 4) {
                continue;
            }
            JSONObject event = new JSONObject();
            event.put("addr", e[0]);
            event.put("time", e[1]);
            event.put("type", e[3]);
            event.put("value", "");
            eventList.add(event);
        }

        return eventList;
    }

    /**
     * Each ";" item of EVENTSTRING is read as time/type/value/times. "t1/E/5/2" gives time t1,
     * type E, value 5 and times 2, while "t1" alone gives type 9999 and no value or times keys.
     * The method then runs parameter sync only if analysisFormat1 has not, and replays the
     * remaining fields through imitateExecCmd.
     */
    private JSONArray analysisFormat3(JSONArray eventList, String data) {
        if (eventList == null) {
            eventList = new JSONArray();
        }
        // 读取出事件信息
        Map<String, String> detail = AmiUtil.strToMap(data, "\\|", "=");
        String addr = detail.get("METERID");
        if(addr == null || addr.equals("")){
            addr = detail.get("ID");
        }
        String time = detail.get("TIME");
        String[] es = detail.get("EVENTSTRING").split(";");
        for (String e : es) {
            String[] temp = e.split("/");

            //1.事件类型编码 E1 该字段是事件的类型编码。
            String etype = "";
            if (temp.length < 2) {
                // 如果事件代码为空则置为9999
                etype = "9999";
            } else {
                etype = temp[1];
            }

            JSONObject event = new JSONObject();
            event.put("addr", addr);
            //2.事件发生时间 E2 该字段是事件发生的时间。
            event.put("time", temp[0]);
            event.put("type", etype);
            if (temp.length >= 4) {
                //3.事件数值 E3 该字段是事件发生时记录的数值内容
                //4.事件发生次数 E4 该字段是事件发生的次数
                event.put("value", temp[2]);
                event.put("times", temp[3]);
            }
            eventList.add(event);
        }

        // 去掉非参数字段
        detail.remove("T");
        detail.remove("TYPE");
        detail.remove("TIME");
        detail.remove("ID");
        detail.remove("EVENTSTRING");

        // 参数同步判断逻辑
        String cvalue = detail.get("03557A02");
        // This is the same rule as in analysisFormat1, split into two branches. A present value
        // syncs only when outside 0 to 65534, and an absent or empty value always syncs. When the
        // flag is already set, neither branch runs.
        if (!isSyncHandled && cvalue != null && !cvalue.equals("")) {
            isSyncHandled = true;
            if (Double.compare(Double.valueOf(cvalue), 0) < 0 || Double.compare(Double.valueOf(cvalue), 65534) > 0) {
                // 取值超出范围时发送参数同步命令

                String[] confirmFields = {"0123D002", "0123D102", "0123D202", "0123D302", "T123D002", "T123D102", "T123D202", "T123D302"};

                for (String field : detail.keySet()) {
                    if (Arrays.asList(confirmFields).contains(field) && !"0".equals(detail.get(field).trim())) {
                        sendCmd(addr, field, detail.get(field));
                    }
                }
            }
        } else if (!isSyncHandled) {
            String[] confirmFields = {"0123D002", "0123D102", "0123D202", "0123D302", "T123D002", "T123D102", "T123D202", "T123D302"};
            for (String field : detail.keySet()) {
                if (Arrays.asList(confirmFields).contains(field) && !"0".equals(detail.get(field).trim())) {
                    sendCmd(addr, field, detail.get(field));
                }
            }
        }

        // 处理内部的命令
        int index = 0;
        // The added "|" terminates the last field so the loop below picks it up. The first five
        // "|"-separated parts are then skipped. With fewer than five separators, ordinalIndexOf
        // returns -1 and the substring starts at 0, keeping the whole text.
        data = data  + "|";

        index = StringUtils.ordinalIndexOf(data, "|", 5);
        String subData = data.substring(index + 1);

        while (subData.contains("|")) {
            index = StringUtils.ordinalIndexOf(subData, "|", 1);
            String subData1 = StringUtils.substring(subData, 0, index);
            // Each pass removes one item; items whose key is not exactly 8 characters, or that
            // have no value after "=", are skipped.
            String[] aTemp = subData1.split("=");
            subData = subData.substring(index + 1);

            if (aTemp[0].length() != 8 || aTemp.length <= 1) {
                continue;
            }

            // 数据内容为数据标识=数据列个数|数据列内容.
            if (AmiUtil.isProfileField(aTemp[0])) {
                // 此处是曲线数据
                // 查询出总数多少列
                int total = Integer.parseInt(aTemp[1]);
                // A profile field's value is its column count N; the next N pipe-separated items
                // are its data and are consumed here; an N of 0, or past what remains, takes all of it.
                index = StringUtils.ordinalIndexOf(subData, "|", total);
                String temp = StringUtils.substring(subData, 0, index);
                subData = index < 0 ? "" : subData.substring(index + 1);

                String eventText = eventPublicProcess.changeEvent(temp);
                // Profile columns are converted by changeEvent and passed with addr + ".txt" as
                // the value. Ordinary fields pass their own value and an empty text.
                eventPublicProcess.imitateExecCmd(addr, aTemp[0], addr + ".txt", eventText, time);
            } else {
                eventPublicProcess.imitateExecCmd(addr, aTemp[0], aTemp[1], "", time);
            }
        }

        return eventList;
    }


}
