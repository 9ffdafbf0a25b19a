/*
 * Adds the phone String to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class SendCodeResult extends HttpResult {

    public String phone ;
}
