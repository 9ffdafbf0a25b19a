/*
 * Adds list, an ArrayList of TishengEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.TishengEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class TishengResult  extends HttpResult{


	public ArrayList<TishengEntity> list;
}
