/*
 * Adds list, an ArrayList of MyAlbumEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.MyAlbumEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class MyAlbumResult extends HttpResult{

	public ArrayList<MyAlbumEntity> list;
}
