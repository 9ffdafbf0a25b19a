/*
 * Adds the notice String to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class LoginNoticeResult extends HttpResult {

	public String notice;
}
