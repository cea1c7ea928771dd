/*
 * Publishes a signed $0061 report over the ws_node topic under a fixed tag. Unlike the
 * target-routed senders it checks no node registry: send wraps one result entry in a JSON array,
 * stamps the time, adds an MD5 sign over the JSON text and sends it, logging success or any caught
 * exception.
 */
package com.syviren.event.send;

import com.alibaba.fastjson.JSONArray;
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
public class SendCmd0061 {
    private static final Logger logger = LoggerFactory.getLogger(SendCmd0061.class);
    
	@Autowired
	ProducerNode producerNode;
	@Value("${spring.application.name}")
	private String  source;

    
    public void send(String cmd,String addr,String data,String fileContent,String time){
		try {
			
			JSONObject _0061=new JSONObject();
			
			_0061.put("cmd","$0061");
		    _0061.put("source", source);
		    
		    // content is an array even though it holds exactly one entry built from the arguments.
		    JSONArray content=new JSONArray();
		    
		    JSONObject rev=new JSONObject();
		    rev.put("head", "inhe-ami-center/1");
		    rev.put("cmd", cmd);
		    rev.put("dev", addr);
		    // The entry always reports result S with an empty packet; the caller's cmd goes into
		    // this entry, while the outer cmd stays $0061.
		    rev.put("result", "S");
		    rev.put("data", data);
		    rev.put("packet", "");
		    // The single time argument fills all four timestamps stime, rtime, ptime and etime.
		    rev.put("stime", time);
		    rev.put("rtime", time);
		    rev.put("ptime", time);
		    rev.put("etime", time);
		    rev.put("file_content",fileContent);
		    content.add(rev);
		    
			_0061.put("content", content);
			_0061.put("timestamp",System.currentTimeMillis());
			// Signed before the sign key exists, so the hash covers every other field including
			// the nested array.
			_0061.put("sign", DigestUtils.md5Hex(_0061.toString()));

			Message msg_obj = new Message("ws_node", 
					"inhe-ami-center", CodeUtil.getMqCode(), _0061.toString().getBytes());
			SendResult result = this.producerNode.send(msg_obj);
			if (result.getSendStatus().equals(SendStatus.SEND_OK))
				logger.info("event->center-0061 success. "+_0061.toString());
		} catch (Exception e) {
			logger.error("event send 0061 failed."+addr+"-"+time+"-"+data, e);
		}
    }
}
