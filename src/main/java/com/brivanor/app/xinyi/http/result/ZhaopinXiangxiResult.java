/*
 * Adds list, which holds a single ZhaopinXiangxiEntity.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.ZhaopinXiangxiEntity;
import com.brivanor.app.xinyi.http.HttpResult;

public class ZhaopinXiangxiResult extends HttpResult{

	public ZhaopinXiangxiEntity list;
}
