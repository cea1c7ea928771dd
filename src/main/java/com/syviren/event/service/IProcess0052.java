/*
 * Single-method contract through which a handler receives a JSON content object to act on.
 */
package com.syviren.event.service;

import com.alibaba.fastjson.JSONObject;

public interface IProcess0052 {
	
	void execute(JSONObject content);
}
