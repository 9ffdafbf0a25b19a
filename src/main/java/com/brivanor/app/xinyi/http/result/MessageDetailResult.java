/*
 * Adds list, which holds a single MessageDetailEntity despite its name.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.MessageDetailEntity;
import com.brivanor.app.xinyi.http.HttpResult;

public class MessageDetailResult  extends HttpResult{

	public MessageDetailEntity list;
}
