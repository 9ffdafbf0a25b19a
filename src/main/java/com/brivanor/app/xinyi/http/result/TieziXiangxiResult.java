/*
 * Adds list, which holds a single TieziXiangxiEntity.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.TieziXiangxiEntity;
import com.brivanor.app.xinyi.http.HttpResult;

public class TieziXiangxiResult extends HttpResult {

	public TieziXiangxiEntity list;
}
