/*
 * Builds a signed JSON command and publishes it through the shared RocketMQ producer. send first
 * checks the node registry for target, then nests addr, type and data under content, stamps the
 * current time, adds an MD5 sign over the serialized object and sends the bytes; any exception is
 * caught and logged, never thrown to the caller.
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

/**
 * Sends a $0052 message to the node named by target over the "ws_node" topic, using target as the
 * message tag.
 */
@Service
public class SendCmd0052 {
    private static final Logger logger = LoggerFactory.getLogger(SendCmd0052.class);

    @Value("${spring.application.name}")
    private String name;
    
    @Autowired
    ProducerNode producerNode;
    @Autowired
    NodeUtil  nodeUtil;

    public void send(String target,String addr,String type,String data){
		try {
			// When no node is registered under target, nothing is built or sent and nothing is
			// logged.
			if(nodeUtil.getNodeList(target).size()==0){
				return;//没有目标的，不处理
			}
			
			JSONObject _0052=new JSONObject();
		    
		    _0052.put("cmd", "$0052");
		    _0052.put("source", name);
		    
		    JSONObject content=new JSONObject();
		    content.put("dev", addr);
		    content.put("type", type);
		    content.put("data", data);		    
			
			_0052.put("content", content);
			_0052.put("timestamp",System.currentTimeMillis());
			// The sign is the MD5 hex of the JSON text as it stands before the sign key is added,
			// so it covers cmd, source, content and timestamp; any field put after this line would
			// fall outside it.
			_0052.put("sign", DigestUtils.md5Hex(_0052.toString()));
	
			// The third argument is the RocketMQ message key, generated anew for each send; the
			// body is encoded with the platform default charset by getBytes().
			Message msg_obj = new Message("ws_node", 
					target, CodeUtil.getMqCode(), _0052.toString().getBytes());
			SendResult result = this.producerNode.send(msg_obj);
			// Only a SEND_OK result is logged; any other status passes without a log line.
			if (result.getSendStatus().equals(SendStatus.SEND_OK))
				logger.info("event send 0052 success. "+_0052.toString());
		} catch (Exception e) {
			logger.error("event send 0052 failed."+addr+"-"+type+"-"+data, e);
		}
    }
    
}
