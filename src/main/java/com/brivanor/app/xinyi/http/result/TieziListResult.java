/*
 * Adds article_list, an ArrayList of TieziEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.TieziEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class TieziListResult extends HttpResult{

	public ArrayList<TieziEntity> article_list;
}
