/*
 * Adds the int is_must and the update_versions and update_url Strings to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class CheckResult extends HttpResult{

	public int is_must;
	public String update_versions;
	public String update_url;

}
