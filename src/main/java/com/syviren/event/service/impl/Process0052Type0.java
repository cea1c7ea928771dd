/*
 * Turns alarm text from an event content object into a list of event JSON objects and hands the
 * list to the shared event processor. execute picks the parser: data ending in .txt names another
 * content key whose value holds terminal alarm rows, anything else is meter alarm text. Each
 * parser splits rows on newlines and catches failures per row; a meter row whose status is 255
 * sends a $0069 read request through the send proxy instead of producing an event.
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.dto.AmrDeviceCom;
import com.syviren.event.other.EventPublicProcess;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.event.service.IProcess0052;
import com.syviren.utils.CodeUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 终端告警或抄表告警
 */
@Service
public class Process0052Type0 implements IProcess0052{
	private static final Logger logger = LoggerFactory.getLogger(Process0052Type0.class);
	
	@Autowired
	AmrDeviceComMapper amrDeviceComMapper;
	@Autowired
	EventPublicProcess eventPublicProcess;
	@Autowired
	SendCmdProxy sendCmdProxy;
	
	@Override
	public void execute(JSONObject content){
		try {
			JSONArray eventList=null;
			String data=content.getString("data");
			String evText="";
			// When data is a file name ending in .txt, the alarm text is the value stored in
			// content under that name, not data itself; a missing data key throws here and is
			// logged by the catch below.
			if(data.endsWith(".txt")){
				evText=content.getString(data);
			}else{
				evText=data;
			}
			
			if(!data.endsWith(".txt")){//代表抄表过程中事件值 strAlarmByMeter|strEventTime
				eventList=analysisMeterAlarm(evText);
			}else if(data.endsWith(".txt")){//终端事件
				eventList=analysisConAlarm(evText);
			}else{
				logger.info("device type and data not match.");
			}
			
			// Nothing is passed on when parsing yields no events, for example when every row has
			// fewer than four columns.
			if(eventList!=null && eventList.size()>0){
				eventPublicProcess.processEvent(eventList);
			}else{
				logger.info("eventList is empty.");
			}

		} catch (Exception e) {
			logger.error("process event type0 fail."+content.toString(), e);
		}
	}
	
	/**
	 * 格式：表地址I/告警时间/-/告警状态字
	 * 
	 * 12345678912,1|998/20180825141001/-/04=后台校时,05=远程抄表
	 * 
	 * 11A02,1|998/20160708010138/-/04=后台校时,05=远程抄表
	 * 11A02|flashclear/20160708010138/-/02=清空电能表事件记录
	 * 
	 */
	private JSONArray analysisMeterAlarm(String eventContent){
		
		// Each newline-separated row is split on '/' and needs at least four columns: address,
		// time, an unused third column and the alarm status. For
		// 12345678912,1|998/20180825141001/-/04=...,05=... the event gets addr 12345678912,1|998,
		// time 20180825141001 and the whole fourth column as type.
		JSONArray eventList=new JSONArray();
		
		String[] rows=eventContent.split("\n");
		if(rows!=null && rows.length>0){
			
			for(int i=0;i<rows.length;i++) {
				// The per-row try lets one malformed row be logged and skipped without losing the
				// others.
				try {
					String[] cols=rows[i].split("/");
					if(cols.length>=4){
						AmrDeviceCom device=amrDeviceComMapper.loadDeviceComEx(cols[0]);//表
						// A status of exactly 255 produces no event; it triggers a read of the
						// meter's event records using the address from the loaded device record
						// rather than cols[0].
						if("255".equals(cols[3])){//触发一条多字段
							readEventProfile(device.getDeviceAddress());
						}else{
							JSONObject event=new JSONObject();
							event.put("addr", cols[0]);
							event.put("time", cols[1]);
							event.put("type", cols[3]);//表地址抄表异常
							event.put("value", "");
							eventList.add(event);
						}
					}
				} catch (Exception e) {
					logger.error("process event fail.", e);
				}						
			}
			
			return eventList;
		}
		return eventList;
	}
	/**
	 * 下发0069命令，读取该表的事件记录
	 */
	private void readEventProfile(String addr) {		
			// Builds the command JSON for the $0069 sender; a new command code is generated on
			// every call, and cycle and times are both 0.
			JSONObject cmdJson=new JSONObject();
			cmdJson.put( "code", CodeUtil.getCmdCode());
			cmdJson.put("head", "inhe-ami-center/event-profile");
			cmdJson.put("field", "07000102");
			cmdJson.put("cmd_type", "event255");
			cmdJson.put("ref_code", "");
			cmdJson.put("params", "0|5");
			cmdJson.put("cycle", 0);
			cmdJson.put("times", 0);
			
			sendCmdProxy.send0069(addr,cmdJson);
	}
	
	/**
	 * 格式：终端编号,//电表/告警内容/事件类型/事件时间
	 * 
	 * 11A02,1//0051,0052//0051=越上限策略执行记录&0052=无符合策略内容可执行|20160710091021//$day$|$month$
	 * 
	 * 
	 */
	private JSONArray analysisConAlarm(String eventContent){
		
		JSONArray eventList=new JSONArray();
		
		String[] rows=eventContent.split("\n");
		if(rows!=null && rows.length>0){

			// The terminal record is loaded once, from the first row's text before any '|' and
			// ','; its conCode decides for every row whether the row is the terminal's own alarm
			// or a forwarded meter alarm, and its points map resolves measurement points.
			String  conAddr=rows[0].split("\\|")[0].split(",")[0];
			AmrDeviceCom device=amrDeviceComMapper.loadDeviceComEx(conAddr);//终端
			Map<String, String> points=device.getPoints();
			
			for(int i=0;i<rows.length;i++) {
				try {
					// Terminal rows are split on '|' and need four columns: device reference, time
					// for forwarded rows, comma-separated types, and time for the terminal's own
					// rows. E.g. 11A02,1|x|0051,0052|20160710091021 with conCode 11A02 yields two
					// events, types 0051 and 0052.
					String[] cols=rows[i].split("\\|");
					if(cols.length>=4){
						JSONObject event=new JSONObject();
						
						String[] conPoints=cols[0].split(",");						
						if(device.getConCode().equals(conPoints[0])){//终端告警，含终端或测量点事件告警
							
							// With no point or with point 1, the event is attributed to the
							// terminal's own address and takes cols[3] as time.
							if(conPoints.length==1){ //conCode
								event.put("addr", device.getDeviceAddress());
								event.put("time", cols[3]);
								event.put("value", "");
							}else if(conPoints.length==2){ //conCode,point
								String pointNum=conPoints[1];
								if("1".equals(pointNum)){ // point 1 算终端事件
									event.put("addr", device.getDeviceAddress());
									event.put("time", cols[3]);
									event.put("value", "");
								}else{
									// Other points look up the key p plus the number, e.g. p3; an
									// unmapped or empty entry skips the whole row, and a mapped
									// value contributes its second ';'-separated part as the
									// address.
									String addr=points.get("p"+pointNum);
									if(addr==null || "".equals(addr)){ // 没有connet关联的点
										logger.info(conPoints[0]+"not have point "+pointNum);
										continue;
									}else{
										addr=addr.split(";")[1];
										event.put("addr", addr);
										event.put("time", cols[3]);
										event.put("value", "");
									}
								}
								
							}
						}else{//终端转发的表事件
							// For forwarded rows the whole first column names the meter, and time
							// comes from cols[1] instead of cols[3].
							AmrDeviceCom meter=amrDeviceComMapper.loadDeviceComEx(cols[0]);
							event.put("addr", meter.getDeviceAddress());
							event.put("time", cols[1]);
						}						
						
						String[] types=cols[2].split(",");
							for(String type:types){	
								event.put("type", type);						
								if(!device.getConCode().equals(conPoints[0])){
									// Forwarded events carry the type, with '#' turned into
									// spaces, as their value; the terminal's own events keep the
									// empty value.
									event.put("value", type.replace("#", " "));//转发
								}
								// The same event object is reused for every type, so each entry is
								// added as a parsed copy; adding event itself would leave all
								// entries sharing the last type and value.
								eventList.add(JSON.parse(event.toString()));
							}
					}
				} catch (Exception e) {
					logger.error("process event fail.", e);
				}	
			}
			
			return eventList;
		}
		return eventList;
	}

}
