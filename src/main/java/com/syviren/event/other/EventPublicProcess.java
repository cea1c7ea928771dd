/*
 * Turns batches of device event JSON objects into stored event records and follow-up messages.
 * processEvent keeps an entry only if its fields are readable, its event type is active in
 * EventCache, its device is known and its time is later than the cached last time. It then inserts
 * the record, updates the cache, confirms related event types through autoProcess and notifies
 * through autoSendMsg. changeEvent reshapes pipe-separated key=value text, and imitateExecCmd
 * stores a command description in Redis before sending it to a device.
 */
package com.syviren.event.other;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syviren.build.redis.InheRedisTemplate;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.dto.AmrDeviceCom;
import com.syviren.event.dao.AmrEventMapper;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.model.AmrEvent;
import com.syviren.model.SysEventType;
import com.syviren.utils.CodeUtil;
import com.syviren.utils.DateUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EventPublicProcess {

    private static final Logger logger = LoggerFactory.getLogger(EventPublicProcess.class);

    @Autowired
    AmrDeviceComMapper amrDeviceComMapper;
    @Autowired
    AmrEventMapper amrEventMapper;
    @Autowired
    EventCache eventCache;
    @Autowired
    InheRedisTemplate redisTemplate;
    @Autowired
    SendCmdProxy sendCmdProxy;

    @Value("${spring.application.name}")
    private String source;

    /**
     * Each entry runs inside its own try block, so a parse or database failure is logged and the
     * loop moves on to the next entry.
     */
    public void processEvent(JSONArray eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            AmrEvent amrEvent = new AmrEvent();
            JSONObject event = eventList.getJSONObject(i);
            try {
                // Entries whose time or type text contains "EE" are dropped before any parsing. A
                // missing time or type field gives null here, and the resulting exception is
                // caught below.
                if (event.getString("time").contains("EE") || event.getString("type").contains("EE")) {
                    logger.info("time or type contains EE");
                    continue;
                }
                SysEventType sysEventType = eventCache.getEventType(event.getInteger("type"));
                if (sysEventType == null) {
                    logger.info("No such event called " + event.getInteger("type"));
                    continue;
                }

                // Only event types whose actived flag is exactly "Y" produce records; a null flag
                // also skips the entry.
                if (!"Y".equals(sysEventType.getActived())) {
                    logger.debug("It is inactive of the " + sysEventType.getCode());
                    continue;
                }
                String addr = event.getString("addr");
                AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(addr);
                if (device == null) {
                    logger.info("device not found in am_device : " + addr);
                    continue;
                }
                Long lastTime = eventCache.getLastEventTime(addr, sysEventType.getCode());

                Date eventTime = DateUtil.stringToDate(event.getString("time"), "yyyy-MM-dd HH:mm:ss");
                // Events that are not strictly newer than the last recorded time are skipped. With
                // a last time of 10:00:00, an event at 10:00:00 is dropped and one at 10:00:01 is
                // kept.
                if (eventTime.getTime() <= lastTime) {
                    logger.info("event has be old," + device.getDeviceAddress() + "," + event.getString("type") + "," + event.getString("time"));
                    continue;
                }

                amrEvent.setId(CodeUtil.getEventCode());
                amrEvent.setEventtime(eventTime);
                amrEvent.setDevicecode(device.getId());
                amrEvent.setEventtype(event.getInteger("type"));
                // Optional value and times fields are copied only when present and non-empty;
                // otherwise value1 and value2 stay unset.
                if (event.getString("value") != null && !"".equals(event.getString("value")))
                    amrEvent.setValue1(event.getString("value"));
                if (event.getString("times") != null && !"".equals(event.getString("times")))
                    amrEvent.setValue2(event.getString("times"));

                amrEvent.setDeviceaddr(device.getDeviceAddress());
                amrEvent.setDevicenum(device.getDeviceNum());
                amrEvent.setCommstation("CRW");
                amrEvent.setServiceNo(device.getServiceID());
                amrEvent.setBranchCode(device.getBranchCode() == null ? "" : device.getBranchCode());
                amrEvent.setEventcontent(sysEventType.getDescription());
                // levels must parse as an integer. Otherwise NumberFormatException is caught below
                // and the event is not stored.
                amrEvent.setPriority(Integer.parseInt(sysEventType.getLevels()));

                // Any process type other than "0" leaves the event open, with processing station
                // "-" and disposeflag N.
                if ("0".equals(sysEventType.getProcessType())) {  // 0:自动确认
                    amrEvent.setProcessstationcode("CEN");
                    amrEvent.setOptime(new Date());
                    amrEvent.setOpcontent("Not process.");
                    amrEvent.setOpType("0");
                    amrEvent.setOpoperator("system");
                    amrEvent.setDisposeflag("Y");
                } else {
                    amrEvent.setProcessstationcode("-");
                    amrEvent.setDisposeflag("N");
                }

                amrEvent.setUploadstatus("N");
                amrEvent.setAppRcvStatus("1");
                amrEvent.setDataSource("1");
                amrEvent.setUpoperator("system");
                amrEvent.setCdate(new Date());
                // The cache update, auto-processing and message follow only a successful insert.
                // If the insert throws, the cached last time stays unchanged, so the same event
                // can be accepted on a later call.
                amrEventMapper.insertSelective(amrEvent);

                // 保存发生时间
                eventCache.setLastEventTime(addr,sysEventType.getCode(),eventTime);
                // 自动处理事件(即根据refcode来正常事件)
                autoProcess(addr, sysEventType.getRefCode(), amrEvent.getId(), eventTime);

                // 发送消息
                autoSendMsg(amrEvent);
            } catch (Exception e) {
                logger.error("EventPublicProcess processEvent fail." ,e);
            }
        }
    }

    /**
     * Looks the device up again for its description and uses the address as the display name when
     * the device is not found. The event number, name and formatted time go as JSON to the
     * inhe-ami-msg target; failures while formatting or sending are logged, not rethrown.
     */
    private void autoSendMsg(AmrEvent amrEvent) {

        String target = "inhe-ami-msg";
        String addr = amrEvent.getDeviceaddr();
        String type = amrEvent.getEventtype().toString();

        AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(addr);
        JSONObject param = new JSONObject();
        param.put("device_num",amrEvent.getDevicenum());
        if(device!=null)
            param.put("dname",device.getDesc());
        else
            param.put("dname",amrEvent.getDeviceaddr());

        try {
            param.put("time", DateUtil.dateToString(amrEvent.getEventtime(), "yyyy-MM-dd HH:mm:ss"));
            String data = param.toJSONString();
            sendCmdProxy.send0901(target,addr,type,data);
        } catch (Exception e) {
            logger.error("EventPublicProcess  fail." , e);
        }
    }

    /**
     * 自动恢复并确认
     */
    private void autoProcess(String addr, String refCode, String opCode,Date opTime) {
        // A null or empty refCode means this event type confirms no other types.
        if (refCode == null || "".equals(refCode))
            return;

        // refCode is a comma-separated list of event type codes: "3,7" updates type 3, then type
        // 7. A code with a space, such as " 7", fails parseInt, is logged and skipped.
        String[] refList = refCode.split(",");
        // One object serves every code. Only the event type changes between updates; the address,
        // operator fields and the triggering event id in opcontent stay the same.
        AmrEvent amrEvent = new AmrEvent();
        amrEvent.setDeviceaddr(addr);
        amrEvent.setProcessstationcode("CEN");
        amrEvent.setOptime(opTime);
        amrEvent.setOpcontent("Auto Process: " + opCode);
        amrEvent.setOpType("0");
        amrEvent.setOpoperator("system");
        amrEvent.setDisposeflag("Y");

        for (String ref : refList) {
            try {
                amrEvent.setEventtype(Integer.parseInt(ref));
                amrEventMapper.updateByPrimaryKeySelective(amrEvent);
            } catch (Exception e) {
                logger.error("EventPublicProcess autoProcess fail." , e);
                continue;
            }
        }
    }


    /**
     * Splits on "|" and then "=": the example below yields "addr|light|group|step|fre" and, after
     * a newline, "000000000101|0.100|1|14|4444". Items without "=" are skipped, and for "a=b=c"
     * only a and b are kept.
     */
    public String changeEvent(String eventText) {
        // addr=000000000101|light=0.100|group=1|step=14|fre=4444
        String head = "";
        String body = "";
        String[] items = eventText.split("\\|");
        for (String item : items) {
            String[] temp = item.split("=");
            if (temp.length < 2)
                continue;

            head = head + "|" + temp[0];
            body = body + "|" + temp[1];
        }

        // At least one key=value item is required, because substring(1) on an empty head throws
        // StringIndexOutOfBoundsException.
        return head.substring(1) + "\n" + body.substring(1);
    }

    /**
     * Only a device known to loadDeviceComEx gets a command; for any other address the address is
     * logged and nothing is stored or sent.
     */
    public void imitateExecCmd(String addr, String field, String data,String fileContent,String time) {

        AmrDeviceCom device = amrDeviceComMapper.loadDeviceComEx(addr);
        if (device != null) {
            // 存入redis
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("code", CodeUtil.getCmdCode());
            cmdJson.put("head", "");
            JSONObject devJson = new JSONObject();
            devJson.put("id", device.getId());
            devJson.put("addr", addr);
            String conAddr = device.getConCode() == null ? "" : device.getConCode();
            devJson.put("con", conAddr);
            devJson.put("svn_type", device.getServiceTypeCode());
            devJson.put("svn_no", device.getServiceID());
            devJson.put("scheme", device.getDeviceID());
            devJson.put("ptct", device.getPtct());
            cmdJson.put("dev", devJson);
            cmdJson.put("field", field);
            cmdJson.put("cmd_type", "event2");
            cmdJson.put("ref_code", "");  //call event_cmd_code
            cmdJson.put("params", "");//callback url

            cmdJson.put("op_content", "");//手动时具体操作内容
            cmdJson.put("cycle", 0);
            cmdJson.put("times", 0);
            cmdJson.put("expire", 10);
            cmdJson.put("priority", 9);
            cmdJson.put("result", "W");

            // The command JSON is stored under CMD_INFO plus its code for ten minutes before
            // send0061 runs, so the entry already exists when the message goes out with the same
            // code. The payload is field=data: field light and data 0.5 give light=0.5.
            String cmdKey = "CMD_INFO" + cmdJson.getString("code");
            redisTemplate.set(cmdKey, cmdJson.toString(), 10L, TimeUnit.MINUTES);

            //发送0061
            sendCmdProxy.send0061(cmdJson.getString("code"), addr,field + "=" + data,fileContent,time);

        } else {
            logger.info("warning - meter not found : " + addr);
        }
    }
}
