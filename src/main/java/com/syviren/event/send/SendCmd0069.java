/*
 * Publishes a signed $0069 command for one device address over the ws_node topic under a fixed
 * tag. send places addr and the caller's field JSON flat in the body rather than under content,
 * adds a timestamp and an MD5 sign of the JSON text, and logs the outcome; no node registry is
 * checked.
 */
package com.syviren.event.send;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.rocketmq.ProducerNode;
import com.syviren.utils.CodeUtil;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.message.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SendCmd0069 {
    private static final Logger logger = LoggerFactory.getLogger(SendCmd0069.class);
    
    @Autowired
    ProducerNode producerNode;
	
	@Value("${spring.application.name}")
	private String source;
		
    public void send(String addr,JSONObject fieldJson){
		try {
	
			JSONObject body=new JSONObject();
			body.put("cmd", "$0069");
			body.put("source", source);
			body.put("addr", addr);
			// fieldJson is embedded as a nested object, so its keys are part of the signed text.
			body.put("field_json", fieldJson);
			body.put("timestamp",System.currentTimeMillis());
			body.put("sign", DigestUtils.md5Hex(body.toString()));

			Message msg_obj = new Message("ws_node", 
					"inhe-ami-center", CodeUtil.getMqCode(), body.toString().getBytes());
			SendResult result = this.producerNode.send(msg_obj);
			if (result.getSendStatus().equals(SendStatus.SEND_OK))
				logger.info("event->center-0069 success. "+body.toString());
		} catch (Exception e) {
			logger.error("event send 0069 failed."+fieldJson.toString(), e);
		}
    }
    
}
