/*
 * Handles a content object whose data lists card, module and IMEI identifiers for one device
 * address. execute parses data, then branches on whether the address has a device record: unknown
 * addresses are stored or updated in the unknown-device table and processing stops, while known
 * ones trigger a $0069 read command, asset bookkeeping when the asset function query returns 1,
 * and an update of the device's card fields. The private helpers each look up a row and insert it
 * when absent or update it otherwise; nothing here catches exceptions, so failures reach the
 * caller.
 */
package com.syviren.event.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.syviren.dao.AmDeviceMapper;
import com.syviren.dao.AmrDeviceComMapper;
import com.syviren.event.dao.AmAssetDevMapper;
import com.syviren.event.dao.AmAssetDevStatusMapper;
import com.syviren.event.dao.AmAssetMapper;
import com.syviren.event.dao.AmDeviceUnknowMapper;
import com.syviren.event.send.SendCmdProxy;
import com.syviren.event.service.IProcess0052;
import com.syviren.model.AmAsset;
import com.syviren.model.AmAssetDev;
import com.syviren.model.AmAssetDevStatus;
import com.syviren.model.AmDevice;
import com.syviren.model.AmDeviceUnknow;
import com.syviren.utils.AmiUtil;
import com.syviren.utils.CodeUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 模组/卡异动(更换)
 */
@Service
public class Process0052Type1 implements IProcess0052 {

	@Autowired
	SendCmdProxy sendCmdProxy;
	@Autowired
	AmrDeviceComMapper amrDeviceComMapper;
	@Autowired
	AmDeviceMapper amDeviceMapper;
	@Autowired
	AmDeviceUnknowMapper amDeviceUnknowMapper;
	@Autowired
	AmAssetMapper amAssetMapper;
	@Autowired
	AmAssetDevMapper amAssetDevMapper;
	@Autowired
	AmAssetDevStatusMapper amAssetDevStatusMapper;

	@Value("${spring.application.name}")
	private String  source;
	
	@Override
	public void execute(JSONObject content) {		
		String data=content.getString("data");	
		
		// data is split into KEY=VALUE pairs on '|'; METERID is the device address, or ID when it is blank.
		Map<String,String> detail=AmiUtil.strToMap(data, "\\|", "=");
		String addr=detail.get("METERID");
		if(StringUtils.isBlank(addr)){
			addr=detail.get("ID");
		}
		String cardNo=detail.get("01257B02");	 //卡
		String meterModule = detail.get("01102602");	    //模组编号
		String moduleIMEI = detail.get("01100202"); //IMEI
		
		// Each value is cut at its first '|', so only the text before it is kept; a blank value
		// stays as it is.
		if(StringUtils.isNotBlank(cardNo)){
			cardNo=cardNo.split("\\|")[0];
		}
		
		if (StringUtils.isNotBlank(meterModule)) {
			meterModule = meterModule.split("\\|")[0];
		}

		if (StringUtils.isNotBlank(moduleIMEI)) {
			moduleIMEI = moduleIMEI.split("\\|")[0];

			// A blank module number falls back to the IMEI, so with IMEI X and no module both
			// meterModule and moduleIMEI hold X and both type 7 asset blocks below run on the same
			// code.
			if (StringUtils.isBlank(meterModule)) {
				meterModule = moduleIMEI;
			}
		}
		
		// The lookup result drives both the branch below and the early return further down, so it
		// is read only once.
		AmDevice device=amDeviceMapper.selectByDeviceAddress(addr);
		if(device==null){	// 档案未建,存档案未建表,保存编号
			AmDeviceUnknow amDeviceUnknow =amDeviceUnknowMapper.selectByPrimaryKey(addr);
			
			// A first sighting stores the address with the current time as discovery time, zero
			// service number, empty ip and zero port, plus whatever identifiers were parsed, blank
			// or not.
			if(amDeviceUnknow==null){
				amDeviceUnknow=new AmDeviceUnknow();
				amDeviceUnknow.setDeviceAddr(addr);
				amDeviceUnknow.setDiscoveryTime(new Date());
				amDeviceUnknow.setServiceNo(0);
				amDeviceUnknow.setIp("");
				amDeviceUnknow.setPort(0);
				
				amDeviceUnknow.setCardNo(cardNo);
				amDeviceUnknow.setMeterModule(meterModule);
				amDeviceUnknow.setModuleIMEI(moduleIMEI);
				
				amDeviceUnknowMapper.insertSelective(amDeviceUnknow);
			}else{
				// A repeat sighting writes only the three identifiers, and only when at least one
				// is non-blank.
				if(StringUtils.isNotBlank(cardNo) || StringUtils.isNotBlank(meterModule) || StringUtils.isNotBlank(moduleIMEI)){
					AmDeviceUnknow paramUnknow=new AmDeviceUnknow();
					paramUnknow.setDeviceAddr(addr);
					paramUnknow.setCardNo(cardNo);	
					paramUnknow.setMeterModule(meterModule);
					paramUnknow.setModuleIMEI(moduleIMEI);
					
					amDeviceUnknowMapper.updateByPrimaryKeySelective(paramUnknow);
				}
			}
		}else{	
			// 拉取表信息
			JSONObject cmdJson=new JSONObject();
			// Known devices are sent a $0069 read whose head is this service's name plus /21 and
			// whose params are E_instal; it goes out before any asset work and whether or not
			// identifiers were present.
			cmdJson.put( "code", CodeUtil.getCmdCode());
			cmdJson.put("head", source+"/21");
			cmdJson.put("field", "012A0102W");
			cmdJson.put("cmd_type", "event21"); 
			cmdJson.put("ref_code", ""); 
			cmdJson.put("params", "E_instal"); 
			cmdJson.put("cycle", 0);
			cmdJson.put("times", 0);
			
			sendCmdProxy.send0069(addr,cmdJson);		
		}
		
		// Unknown devices were recorded above and get no asset or card updates.
		if(device==null){ //未建档案不处理
			return;
		}
		
		// 已建档案
		Integer actived=amDeviceUnknowMapper.selectAssertActivedFromSysFunction();
		
		// The flag must be non-null, since comparing the Integer with 1 unboxes it; asset rows are
		// written only when it is exactly 1.
		if(actived==1){
			// Card numbers become assets of type 2; module and IMEI numbers both use type 7.
			if(StringUtils.isNotBlank(cardNo)){	// 添加SIM卡资产
				AmAsset amAsset=saveAsset(cardNo,"2");
				saveAssetDev(cardNo,amAsset.getCode(),false);
				saveAssetDevStatus(cardNo);
			}	
			
			if(StringUtils.isNotBlank(meterModule)){	// 添加通信模块资产
				AmAsset amAsset=saveAsset(meterModule,"7");
				saveAssetDev(meterModule,amAsset.getCode(),false);
				saveAssetDevStatus(meterModule);
			}	
			
			// Only this path passes true, so a newly inserted asset device row also records the
			// IMEI.
			if(StringUtils.isNotBlank(moduleIMEI)){//添加通信IMEI编号模块资产
				AmAsset amAsset=saveAsset(moduleIMEI,"7");
				saveAssetDev(moduleIMEI,amAsset.getCode(),true);
				saveAssetDevStatus(moduleIMEI);
			}	
		}
		
		// The device record is updated by id with all three identifiers as parsed, blank ones
		// included, whenever at least one is non-blank, whether or not asset bookkeeping ran.
		if(StringUtils.isNotBlank(cardNo) || StringUtils.isNotBlank(meterModule) || StringUtils.isNotBlank(moduleIMEI)){
			AmDevice amDevice=new AmDevice();
			amDevice.setId(device.getId());
			amDevice.setCardNo(cardNo);		
			amDevice.setMeterModule(meterModule);
			amDevice.setMacIMEI(moduleIMEI);
			
			amrDeviceComMapper.updateCard(amDevice);
		}
	}

	
	/**
	 * Finds the asset by code and type, creating a single-device asset with a fresh asset code and
	 * system as operator and manager when none exists; the returned asset's code links the device
	 * row in saveAssetDev.
	 */
	private AmAsset saveAsset(String inCode,String assetType){
		AmAsset paramAsset=new AmAsset();
		paramAsset.setInCode(inCode);
		paramAsset.setAssetType(assetType);
		AmAsset amAsset=amAssetMapper.selectByInCodeAndAssetType(paramAsset);
		if(amAsset==null){
			amAsset=new AmAsset();
			amAsset.setInCode(inCode);
			amAsset.setAssetType(assetType);
			amAsset.setCode(CodeUtil.getAssertCode());
			amAsset.setModel("1");
			amAsset.setSnFrom(inCode);
			amAsset.setSnTo(inCode);
			amAsset.setDevCount(1);
			amAsset.setStsFlag("Y");
			amAsset.setReason("3");
			amAsset.setCoperator("system");
			amAsset.setManager("system");
			amAsset.setCdate(new Date());
			
			amAssetMapper.insertSelective(amAsset);
		}
		return amAsset;
	}
	
	/**
	 * Keyed by the identifier itself; a new row gets status 2, the given asset code and system as
	 * operator.
	 */
	private void saveAssetDev(String code,String assetCode,boolean isModuleIMEI){
		AmAssetDev amAssetDev=amAssetDevMapper.selectByPrimaryKey(code);
		if(amAssetDev==null){
			amAssetDev=new AmAssetDev();
			amAssetDev.setCode(code);
			amAssetDev.setAssetCode(assetCode);
			amAssetDev.setStatus("2");
			amAssetDev.setCoperator("system");
			amAssetDev.setCdate(new Date());
			
			if (isModuleIMEI) {
				amAssetDev.setModuleIMEI(code);
			}
			
			amAssetDevMapper.insertSelective(amAssetDev);
		}else{
			 // An existing row is updated through updateByAssetCode with only the asset code and
			 // status 2 set, not the identifier.
			 AmAssetDev paramAssetDev=new AmAssetDev();
			 paramAssetDev.setAssetCode(assetCode);
			 paramAssetDev.setStatus("2");
			 amAssetDevMapper.updateByAssetCode(paramAssetDev);
		}
	}
	
	/**
	 * Keeps one status row per identifier, recording a move to status 2.
	 */
	private void saveAssetDevStatus(String code){
		AmAssetDevStatus amAssetDevStatus=amAssetDevStatusMapper.selectByCode(code);			
		if(amAssetDevStatus==null){
			// A first record starts at sn 1, moving from status 1 to 2.
			amAssetDevStatus=new AmAssetDevStatus();
			amAssetDevStatus.setCode(code);
			amAssetDevStatus.setSn(1);
			amAssetDevStatus.setStatusOld("1");
			amAssetDevStatus.setStatusNew("2");
			amAssetDevStatus.setCoperator("system");
			amAssetDevStatus.setCdate(new Date());
			
			amAssetDevStatusMapper.insertSelective(amAssetDevStatus);
		}else{
			AmAssetDevStatus paramAssetDevStatus=new AmAssetDevStatus();
			// On an existing record the previous new status becomes the old one and the new status
			// is set to "2", keeping the same code and sn.
			paramAssetDevStatus.setCode(code);
			paramAssetDevStatus.setSn(amAssetDevStatus.getSn());
			paramAssetDevStatus.setStatusOld(amAssetDevStatus.getStatusNew());
			paramAssetDevStatus.setStatusNew("2");
			
			amAssetDevStatusMapper.updateByPrimaryKeySelective(paramAssetDevStatus);
		}
	}
}
