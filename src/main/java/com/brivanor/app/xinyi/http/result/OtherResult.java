/*
 * Adds list, which holds a single OtherCenterEntity.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.OtherCenterEntity;
import com.brivanor.app.xinyi.http.HttpResult;

public class OtherResult   extends HttpResult{

	public OtherCenterEntity list;
}
