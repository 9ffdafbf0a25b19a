/*
 * Adds list, an ArrayList of SysMessageEntity, to the inherited code, datas and res.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.SysMessageEntity;
import com.brivanor.app.xinyi.http.HttpResult;

import java.util.ArrayList;

public class SysMessageListResult extends HttpResult{

    public ArrayList<SysMessageEntity> list;
}
