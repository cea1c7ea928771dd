/*
 * Same flow as the $0052 sender but with cmd $0901: send looks up the nodes registered under
 * target, builds a content object from addr, type and data, stamps and MD5-signs the JSON text,
 * then publishes it on the ws_node topic tagged with target. Exceptions are caught and logged, not
 * thrown.
 */
package com.syviren.event.send;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.eureka.NodeUtil;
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
public class SendCmd0901 {
    private static final Logger logger = LoggerFactory.getLogger(SendCmd0901.class);

    @Value("${spring.application.name}")
    private String name;
    
    @Autowired
    ProducerNode producerNode;
    @Autowired
    NodeUtil  nodeUtil;

    public void send(String target,String addr,String type,String data){
		try {
			// An empty node list for target returns quietly, so nothing is built, sent or logged.
			if(nodeUtil.getNodeList(target).size()==0){
				return;//没有目标的，不处理
			}
			
			JSONObject _0901=new JSONObject();
		    
		    _0901.put("cmd", "$0901");
		    _0901.put("source", name);
		    
		    JSONObject content=new JSONObject();
		    content.put("dev", addr);
		    content.put("type", type);
		    content.put("data", data);		    
			
		    _0901.put("content", content);
		    _0901.put("timestamp",System.currentTimeMillis());
		    // The sign is computed before it is inserted, covering cmd, source, content and
		    // timestamp.
		    _0901.put("sign", DigestUtils.md5Hex(_0901.toString()));
	
			Message msg_obj = new Message("ws_node", 
					target, CodeUtil.getMqCode(), _0901.toString().getBytes());
			SendResult result = this.producerNode.send(msg_obj);
			// Only SEND_OK is logged; any other status is ignored.
			if (result.getSendStatus().equals(SendStatus.SEND_OK))
				logger.info("event send 0901 success. "+_0901.toString());
		} catch (Exception e) {
			logger.error("event send 0901 failed."+addr+"-"+type+"-"+data, e);
		}
    }
    
}
