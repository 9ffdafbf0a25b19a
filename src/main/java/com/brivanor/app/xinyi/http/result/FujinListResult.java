/*
 * Adds list, an ArrayList of FujinEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.FujinEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class FujinListResult  extends HttpResult{

	public ArrayList<FujinEntity> list;
}
