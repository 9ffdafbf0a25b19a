/*
 * Adds list, an ArrayList of SystemListEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.SystemListEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class SystemListResult extends HttpResult{

	public ArrayList<SystemListEntity> list;
}
