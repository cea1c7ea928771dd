/*
 * Handles 0052 command messages by taking the nested "content" object, copying the outer "source"
 * onto it, and handing it to one processor bean chosen by content's "type" (0 to 5, or 99). Every
 * path through process returns "0". The class also offers two helpers over the trigger table that
 * process never calls: newTrigger inserts a waiting trigger record and returns its generated code,
 * and updateTrigger takes that code and marks the record finished.
 */
package com.syviren.event.subscribe;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.rocketmq.IMessageProcessorCmd;
import com.syviren.event.dao.SysTriggerMapper;
import com.syviren.event.dto.SysTrigger;
import com.syviren.event.service.impl.Process0052Type0;
import com.syviren.event.service.impl.Process0052Type1;
import com.syviren.event.service.impl.Process0052Type2;
import com.syviren.event.service.impl.Process0052Type3;
import com.syviren.event.service.impl.Process0052Type4;
import com.syviren.event.service.impl.Process0052Type5;
import com.syviren.event.service.impl.Process0052Type99;
import com.syviren.utils.CodeUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Service;

/**
 * @描述: 命令触发
 * @包名: com.syviren.event.subscribe
 * @类名: SubscribeCmd0052
 **/
@Service
public class SubscribeCmd0052 implements IMessageProcessorCmd, ApplicationRunner {
    private static final Logger logger = LoggerFactory.getLogger(SubscribeCmd0052.class);

    @Autowired
    Process0052Type0 process0052Type0;

    @Autowired
    Process0052Type1 process0052Type1;

    @Autowired
    Process0052Type2 process0052Type2;

    @Autowired
    Process0052Type3 process0052Type3;

    @Autowired
    Process0052Type4 process0052Type4;

    @Autowired
    Process0052Type5 process0052Type5;

    @Autowired
    Process0052Type99 process0052Type99;

    @Autowired
    SysTriggerMapper sysTriggerMapper;

    /**
     * @name: process
     * @desc: 事件处理
     * @param msgBody
     * @return: String
     **/
    @Override
    public String process(JSONObject msgBody) {
        logger.info("event received 0052 success:" + msgBody.toString());

        //解析消息体
        JSONObject content = msgBody.getJSONObject("content");
        // A message with no content gets the same "0" as a handled one, so callers cannot tell the
        // two cases apart.
        if (content == null) {
            return "0";
        }
        // Processors receive only content, so source is copied in here; any "source" key already
        // in content is overwritten.
        content.put("source", msgBody.getString("source"));
        // getString also turns a numeric type into text, so {"type":3} becomes "3" and goes to the
        // Type3 processor.
        String type = content.getString("type");
        if("0".equals(type)) {
            process0052Type0.execute(content);
        }else if ("1".equals(type)){
            process0052Type1.execute(content);
        }else if ("2".equals(type)){
            process0052Type2.execute(content);
        }else if ("3".equals(type)){
            process0052Type3.execute(content);
        }else if ("4".equals(type)){
            process0052Type4.execute(content);
        }else if ("5".equals(type)){
            process0052Type5.execute(content);
        }else if ("99".equals(type)){
            process0052Type99.execute(content);
        }

        logger.info("event process 0052 success:" + msgBody.toString());
        return "0";
    }

    /**
     * @name: updateTrigger
     * @desc: 更新触发指令状态
     * @param tCode
     * @return: int
     **/
    public int updateTrigger(String tCode) {
        // Only the code and completion fields are set, so the selective update writes just those
        // columns and leaves the rest of the row as it was.
        SysTrigger record = new SysTrigger();
        record.setCode(tCode);
        record.setDataLevel("F");
        record.setOpEndTime(new Date());
        record.setOpStatus((short) 3);
        record.setOpResult("S");
        // Returns the number of rows updated, which is 0 when no trigger has this code.
        return sysTriggerMapper.updateByPrimaryKeySelective(record);
    }

    /**
     * @name: newTrigger
     * @desc: 新增触发指令
     * @param content
     * @return: String
     **/
    public String newTrigger(JSONObject content) {
        // The code is generated first because it serves as the record's key and is returned for a
        // later updateTrigger call.
        String tCode = CodeUtil.getCmdCode();
        SysTrigger record = new SysTrigger();
        String type = content.getString("type");
        // Type "99" maps to trigger type 903; every other value, including null, maps to 902.
        if("99".equals(type)) {
            type = "903";
        }else {
            type = "902";
        }
        record.setDataLevel("C");
        record.setCode(tCode);
        record.setTrigtype(Short.parseShort(type));
        record.setConCode("");
        // dev may be absent, in which case the value is null and the selective insert skips that
        // column.
        record.setDeviceNum(content.getString("dev"));
        record.setRefCode("");
        // The full content JSON is stored, including the source that process adds when the same
        // object is passed here.
        record.setRefInfo(content.toJSONString());
        record.setOpPriority(Short.parseShort("5"));
        // Inserted with status 2, result "W" and data level "C"; updateTrigger later moves these
        // to 3, "S" and "F".
        record.setOpStatus(Short.parseShort("2"));
        record.setOpStartTime(new Date());
        record.setOpTime(new Date());
        record.setOpResult("W");
        record.setOpResultData("");
        record.setCoperator("system");
        record.setCdate(new Date());
        sysTriggerMapper.insertSelective(record);

        return tCode;
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {

    }
}
