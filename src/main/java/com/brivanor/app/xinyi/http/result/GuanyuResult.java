/*
 * Adds the qq and logo Strings to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class GuanyuResult extends HttpResult {

   public String qq ;
   public String logo ;
}
