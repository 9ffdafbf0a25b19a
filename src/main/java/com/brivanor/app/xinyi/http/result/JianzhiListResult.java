/*
 * Adds list, an ArrayList of JianzhiListEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.JianzhiListEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class JianzhiListResult extends HttpResult{

	public ArrayList<JianzhiListEntity> list;
}
