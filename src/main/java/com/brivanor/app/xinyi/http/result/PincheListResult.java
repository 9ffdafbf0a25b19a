/*
 * Adds list, an ArrayList of PinCheListEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.PinCheListEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class PincheListResult extends HttpResult{

	public ArrayList<PinCheListEntity> list;
}
