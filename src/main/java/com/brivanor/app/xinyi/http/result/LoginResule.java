/*
 * Adds the token String to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class LoginResule extends HttpResult {

    public String token;
}
