/*
 * Base class that the result types extend. isSuccess() is true only when code is 0, so any other
 * code, including a negative one, counts as a failure.
 */
package com.brivanor.app.xinyi.http;

import java.io.Serializable;
import java.util.Map;

/**
 * 基类
 */
public class HttpResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int code;
	public Map<String, Object> datas;
	public String res;

	public boolean isSuccess() {
		return code == 0;
	}

}
