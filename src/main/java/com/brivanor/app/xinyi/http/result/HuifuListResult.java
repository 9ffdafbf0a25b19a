/*
 * Adds list, an ArrayList of HuifuListEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.HuifuListEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class HuifuListResult extends HttpResult{

	public ArrayList<HuifuListEntity> list;
}
