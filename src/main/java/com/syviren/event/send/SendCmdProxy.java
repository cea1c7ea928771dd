/*
 * Injected entry point that forwards each send call unchanged to the matching per-command sender
 * bean. Callers depend on this class only; each sender builds, signs and publishes its own message
 * and handles its own errors, so these methods return nothing about success or failure.
 */
package com.syviren.event.send;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SendCmdProxy {
	
	@Autowired
	SendCmd0052 sendCmd0052;
	@Autowired
	SendCmd0061 sendCmd0061;
	@Autowired
	SendCmd0069 sendCmd0069;
	@Autowired
	SendCmd0901 sendCmd0901;
	
	/**
	 * The message is dropped without notice when target has no registered node.
	 */
	public void send0052(String target,String addr,String type,String data){
		sendCmd0052.send(target, addr, type, data);
	}
	
	public void send0061(String cmd,String addr,String data,String fileContent,String time){
		sendCmd0061.send(cmd, addr, data, fileContent, time);
	}

	/**
	 * Both event handlers shown use this to send a command JSON for one address.
	 */
	public void send0069(String addr,JSONObject fieldJson){
		sendCmd0069.send(addr, fieldJson);
	}
	
	public void send0901(String target,String addr,String type,String data) {
		sendCmd0901.send(target, addr, type, data);
	}

}
