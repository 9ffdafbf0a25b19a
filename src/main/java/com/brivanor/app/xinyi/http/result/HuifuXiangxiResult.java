/*
 * Adds list, which holds a single HuifuxiangxiEntity despite its name.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.HuifuxiangxiEntity;
import com.brivanor.app.xinyi.http.HttpResult;

public class HuifuXiangxiResult  extends HttpResult{

	public HuifuxiangxiEntity list;
}
