/*
 * Adds rong_token, user_id, name and head Strings to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class RongTokenResult extends HttpResult {

	public String rong_token;
	public String user_id;
	public String name;
	public String head;
}
