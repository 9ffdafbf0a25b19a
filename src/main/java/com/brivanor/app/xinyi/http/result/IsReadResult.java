/*
 * Adds the int is_read to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class IsReadResult extends HttpResult {

    public int is_read;
}
